package com.dalriren.e;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class AssetUtils {

	/**
	 * Format a path to be read as an asset.
	 * 
	 * @param aDirectory
	 * @param aLongFilenameWithoutDotOrExtension
	 * @param aExtension
	 * @return Format: %s/%s.%s
	 */
	public static String formatPath(String aDirectory, String aLongFilenameWithoutDotOrExtension, String aExtension) {

		return String.format("%s/%s.%s", aDirectory, aLongFilenameWithoutDotOrExtension, aExtension);
	}

	/**
	 * Read the stream and return all bytes. This call is blocking.
	 * @param aInputStream The stream to read. This stream is closed after read.
	 *
	 * @return <code>null</code> on error
	 */
	public static byte[] readStream(InputStream aInputStream) {

		try {
			// read bytes from asset
			byte[] bytes = new byte[aInputStream.available()];
			aInputStream.read(bytes);
			// The stream stays open if read throws, since close is not in a finally block.
			aInputStream.close();

			return bytes;

		} catch (IOException e) {
			return null;
		}
	}	
	
	/**
	 * Read asset file into returned byte array.
	 * @param aAssetPath Example: <code>myFolder/myFile.raw</code> is an example asset path
	 * @return <code>null</code> on error
	 * */
	public static byte[] readAsset(Context aContext, String aAssetPath) {

		// Returns null for a missing argument rather than throwing.
		if( aContext == null || aAssetPath == null )
			return null;
		try {
			return readStream(aContext.getResources().getAssets().open(aAssetPath));
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Read the leading integer digits into a parsed integer.
	 * If the buffer doesn't begin with digits, then the buffer is considered invalid.
	 * @return <code>-1</code> on error.
	 */
	public static int parseLeadingInt(byte[] aRawBuffer) {
		
		// read leading digits
		// If every byte is a digit, end stays at length and all of them are read: "1234" parses as
		// 1234.
		int end = aRawBuffer.length;
		for (int i = 0; i < aRawBuffer.length; i++) {
			
			if( !Character.isDigit(aRawBuffer[i]) ) {
				end = i;
				break;
			}
		}
		
		// The range ends before end, so a buffer starting with a non-digit yields "" and then -1.
		String sepByteStr = new String(Arrays.copyOfRange(aRawBuffer, 0, end), Charset.forName("UTF-8"));
		
		int result = -1; // invalid value
		
		try {
			// More digits than fit in an int also give -1.
			result = Integer.parseInt(sepByteStr);
		} catch( NumberFormatException e ) {
			
		}
		
		return result;
	}
}
