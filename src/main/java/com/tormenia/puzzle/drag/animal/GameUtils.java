/*
 * Static helpers for a timed game. They format a count of tenths of a second as minutes, seconds
 * and tenths, round milliseconds up to whole seconds, score a result from a difficulty, a time and
 * a move count, and map a level number to a difficulty. No method keeps state, so they can be
 * called in any order.
 */
package com.tormenia.puzzle.drag.animal;

public class GameUtils {

    public static String formatTime(long tenths) {
        // Example: 754 tenths gives the tenth digit 4 and 75 whole seconds, so the result is
        // 01:15:4.
        String tenthsOfASeconds = String.valueOf(tenths % 10);
        long seconds = tenths / 10;
        String secondsStr = padTwoDigits(seconds % 60);
        // Minutes are not wrapped, so 36000 tenths gives 60:00:0, and from 100 minutes on the
        // minute field has three digits.
        String minutesStr = padTwoDigits(seconds / 60);

        return minutesStr + ":" + secondsStr + ":" + tenthsOfASeconds;
    }

    private static String padTwoDigits(long num) {
        // Only values below 10 get a leading zero, so 5 gives 05 and 42 stays 42.
        return (num < 10 ? "0" : "") + String.valueOf(num);
    }

    public static int msToSecondsCeil(int milliseconds) {
        // Adding 999 before integer division rounds any remainder up: 0 gives 0, 1000 gives 1 and
        // 1001 gives 2.
        return (milliseconds + 999) / 1000;
    }

    public static int computeRating(int difficulty, long time, int moves) {
        int rating;

        switch (difficulty) {
            case 1:
                // Each term is 1/(x/k + c), and each is truncated before the two are added. With
                // zero time and zero moves the terms reach 1/0.000125 = 8000 and 1/0.0005 = 2000.
                // They halve where x/k equals c, which is at time 700 and at 210 moves.
                rating = (int) (1 / (time / 5600000d + 0.000125)) + (int) (1 / (moves / 420000d + 0.0005));
                break;
            case 2:
                // Both divisors are three times those of difficulty 1, so the same time and moves
                // score higher. The halving points move to time 2100 and 630 moves.
                rating = (int) (1 / (time / 16800000d + 0.000125)) + (int) (1 / (moves / 1260000d + 0.0005));
                break;
            case 3:
                // Both divisors triple again, so the halving points move to time 6300 and 1890
                // moves.
                rating = (int) (1 / (time / 50400000d + 0.000125)) + (int) (1 / (moves / 3780000d + 0.0005));
                break;
            default:
                // Any difficulty other than 1, 2 or 3 scores 0.
                rating = 0;
                break;
        }

        return rating;
    }

    public static int levelToDifficulty(int level) {
        int difficulty;

        // Levels 1 to 5 map to 3 to 7, so level 2 gives 4. Anything outside that range, including
        // 0 and negatives, gives 3.
        if (level < 1 || level > 5)
            difficulty = 3;
        else
            difficulty = 3 + (level - 1);

        return difficulty;
    }

}
