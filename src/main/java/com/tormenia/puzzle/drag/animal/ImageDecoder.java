package com.tormenia.puzzle.drag.animal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ImageDecoder {
    /**
     * The entry "jpeg" has no leading dot, unlike the others.
     */
    private static final String[] imageExtensions= new String[] {".png",".jpg","jpeg",".patch.9.png",".9.png" };    
    private static Context appContext; //context used to get ImageInputStreams

    /**
     * Asset layout: the first 16 bytes hold the payload length as ASCII digits, and the encoded
     * image follows. For example, "1234" plus filler, then 1234 bytes of image.
     */
    public static Bitmap loadBitmap(Context context, String imageName){
            // Keeps the last context's application context, in a static field.
            appContext = context.getApplicationContext();
            //This provides a way to separate the size of the image array from its content
            //by reserving STANDARDIZED first 16 bytes to content length.
            int CONTENT_LENGTH_DIGIT = 16;

            //Load the compressedBitmap and header info from the asset at the provided path
            byte[] compressedImage = readAssetBytes(imageName, appContext);
            if(compressedImage == null)
                return null;

            //Retrieve the 'length' info from header and use it to create bitimage
            int contentLength = parseHeaderLength(Arrays.copyOfRange(compressedImage, 0, CONTENT_LENGTH_DIGIT ));
            if(contentLength == -1)
                return null;
            // The arraycopy throws if the asset holds fewer than 16 + contentLength bytes.
            byte[] encoded = new byte[contentLength];
            System.arraycopy(compressedImage,CONTENT_LENGTH_DIGIT, encoded,0, contentLength );

            //Create mutable bitmap
            return decodeMutableBitmap(encoded);
    }
    
    public static Drawable loadDrawable(Context context ,String imageName){
        Bitmap bitmap = loadBitmap(context, imageName);
        // A null bitmap still yields a BitmapDrawable object.
        return new BitmapDrawable(context.getResources(),bitmap);
    }

    private static Bitmap decodeMutableBitmap(byte[] data){
        //Convert the bitimage to usable datatype
        Bitmap immutableBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        //Convert Immutable bitmap to mutable using trick 
        return immutableBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static byte[] readAssetBytes(String path, Context context) {   
        try {   
            InputStream in = context.getAssets().open(path);   
            // available() is taken as the full asset size and is read in one call.
            int size = in.available();   
            byte[] buffer = new byte[size];   
            in.read(buffer);   
            in.close();   
            return buffer;   
        } catch (IOException e) {   
            return null;   
        }   
    }
    
    /**
     * Transforms header from bytes to Integer to indicate the length of content
     * @param header raw header
     * @return a positive Integer to indicate content length
     * returns -1 for invalid header
     */
    private static int parseHeaderLength(byte[] header){
        // If all 16 bytes are digits, all of them make the number.
        int sizeEndPoint = header.length;
        for(int x = 0; x < header.length ; x++){
            // The digit prefix ends at the first non-digit byte. An empty prefix fails parsing and
            // returns -1.
            if(!Character.isDigit(header[x])) {
                sizeEndPoint = x;
                break;
            }
        }
        String cleanHeader = new String(Arrays.copyOfRange(header, 0, sizeEndPoint), Charset.forName("UTF-8"));
        try{
            return Integer.parseInt(cleanHeader);
        }
        catch(NumberFormatException e){
        }
        return -1;
    }

}
