/*
 * Holds the app's shared static state: resource-id arrays that back the thumbnail galleries and
 * sticker pickers, and mutable fields that screens read and write to pass choices between each
 * other. No field is final, so any class can reassign a value, and every reader sees the last
 * write. The adapters index these arrays directly by gallery position, so an array's length is the
 * item count its adapter shows.
 */
package com.lanvalor.creativephotocollagemaker;

import android.graphics.Color;
import android.graphics.Typeface;

public class AppConstants {
    public static String appName = "Creative Collage Editor";
    /**
     * Fifteen small background thumbnail ids.
     */
    public static int[] backgroundSmall = new int[]{R.mipmap.bgsmall1, R.mipmap.bgsmall2, R.mipmap.bgsmall3, R.mipmap.bgsmall4, R.mipmap.bgsmall5, R.mipmap.bgsmall6, R.mipmap.bgsmall7, R.mipmap.bgsmall8, R.mipmap.bgsmall9, R.mipmap.bgsmall10, R.mipmap.bgsmall11, R.mipmap.bgsmall12, R.mipmap.bgsmall13, R.mipmap.bgsmall14, R.mipmap.bgsmall15};
    /**
     * Sticker set for category 0 in CategoryItemAdapter; like every set that adapter uses, it
     * holds exactly 15 ids, matching the adapter's fixed count of 15.
     */
    public static int[] birthdayStickers = new int[]{R.drawable.birthday01, R.drawable.birthday02, R.drawable.birthday03, R.drawable.birthday04, R.drawable.birthday05, R.drawable.birthday06, R.drawable.birthday07, R.drawable.birthday08, R.drawable.birthday09, R.drawable.birthday10, R.drawable.birthday11, R.drawable.birthday12, R.drawable.birthday13, R.drawable.birthday14, R.drawable.birthday15};
    public static int photoCount = 0;
    /**
     * Fifteen border ids.
     */
    public static int[] borders = new int[]{R.mipmap.bor1, R.mipmap.bor2, R.mipmap.bor3, R.mipmap.bor4, R.mipmap.bor5, R.mipmap.bor6, R.mipmap.bor7, R.mipmap.bor8, R.mipmap.bor9, R.mipmap.bor10, R.mipmap.bor11, R.mipmap.bor12, R.mipmap.bor13, R.mipmap.bor14, R.mipmap.bor15};
    /**
     * Sticker set for category 1.
     */
    public static int[] candyStickers = new int[]{R.drawable.candy_01, R.drawable.candy_02, R.drawable.candy_03, R.drawable.candy_04, R.drawable.candy_05, R.drawable.candy_06, R.drawable.candy_07, R.drawable.candy_08, R.drawable.candy_09, R.drawable.candy_10, R.drawable.candy_11, R.drawable.candy_12, R.drawable.candy_13, R.drawable.candy_14, R.drawable.candy_15};
    /**
     * Selects which sticker set CategoryItemAdapter shows: 0 birthday, 1 candy, 2 comic, 3
     * emotion, 4 love bird, 5 love, 6 monster; any other value makes that adapter return empty,
     * unsized views.
     */
    public static int category = 0;
    /**
     * Seven frames, so FourFrameAdapter shows seven items.
     */
    public static int[] collageFourFrames = new int[]{R.mipmap.collage_four1, R.mipmap.collage_four2, R.mipmap.collage_four3, R.mipmap.collage_four4, R.mipmap.collage_four5, R.mipmap.collage_four6, R.mipmap.collage_four7};
    /**
     * Twenty-one frames, the count CollageOneAdapter reports.
     */
    public static int[] collageOneFrames = new int[]{R.mipmap.collage_one1, R.mipmap.collage_one2, R.mipmap.collage_one3, R.mipmap.collage_one4, R.mipmap.collage_one5, R.mipmap.collage_one6, R.mipmap.collage_one7, R.mipmap.collage_one8, R.mipmap.collage_one9, R.mipmap.collage_one10, R.mipmap.collage_one11, R.mipmap.collage_one12, R.mipmap.collage_one13, R.mipmap.collage_one14, R.mipmap.collage_one15, R.mipmap.collage_one16, R.mipmap.collage_one17, R.mipmap.collage_one18, R.mipmap.collage_one19, R.mipmap.collage_one20, R.mipmap.collage_one21};
    /**
     * Eight frames, the count CollageThreeAdapter reports.
     */
    public static int[] collageThreeFrames = new int[]{R.mipmap.collage_three1, R.mipmap.collage_three2, R.mipmap.collage_three3, R.mipmap.collage_three4, R.mipmap.collage_three5, R.mipmap.collage_three6, R.mipmap.collage_three7, R.mipmap.collage_three8};
    /**
     * Fifteen frames.
     */
    public static int[] collageTwoFrames = new int[]{R.mipmap.collage_two1, R.mipmap.collage_two2, R.mipmap.collage_two3, R.mipmap.collage_two4, R.mipmap.collage_two5, R.mipmap.collage_two6, R.mipmap.collage_two7, R.mipmap.collage_two8, R.mipmap.collage_two9, R.mipmap.collage_two10, R.mipmap.collage_two11, R.mipmap.collage_two12, R.mipmap.collage_two13, R.mipmap.collage_two14, R.mipmap.collage_two15};
    /**
     * Sticker set for category 2.
     */
    public static int[] comicStickers = new int[]{R.drawable.comic_01, R.drawable.comic_02, R.drawable.comic_03, R.drawable.comic_04, R.drawable.comic_05, R.drawable.comic_06, R.drawable.comic_07, R.drawable.comic_08, R.drawable.comic_09, R.drawable.comic_10, R.drawable.comic_11, R.drawable.comic_12, R.drawable.comic_13, R.drawable.comic_14, R.drawable.comic_15};
    /**
     * Starts null, so any reader must handle the unset case.
     */
    public static String savedCollagePath = null;
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    /**
     * Sticker set for category 3.
     */
    public static int[] emotionStickers = new int[]{R.drawable.emotion_01, R.drawable.emotion_02, R.drawable.emotion_03, R.drawable.emotion_04, R.drawable.emotion_05, R.drawable.emotion_06, R.drawable.emotion_07, R.drawable.emotion_08, R.drawable.emotion_09, R.drawable.emotion_10, R.drawable.emotion_11, R.drawable.emotion_12, R.drawable.emotion_13, R.drawable.emotion_14, R.drawable.emotion_15};
    public static String fontFileName = "Vera.ttf";
    /**
     * Starts null, so any use needs a null check or an earlier assignment.
     */
    public static Typeface fontTypeface = null;
    /**
     * Fifteen gradient ids.
     */
    public static int[] gradientBig = new int[]{R.mipmap.gradiantbig1, R.mipmap.gradiantbig2, R.mipmap.gradiantbig3, R.mipmap.gradiantbig4, R.mipmap.gradiantbig5, R.mipmap.gradiantbig6, R.mipmap.gradiantbig7, R.mipmap.gradiantbig8, R.mipmap.gradiantbig9, R.mipmap.gradiantbig10, R.mipmap.gradiantbig11, R.mipmap.gradiantbig12, R.mipmap.gradiantbig13, R.mipmap.gradiantbig14, R.mipmap.gradiantbig15};
    public static int highlightColor = Color.RED;
    /**
     * Fifteen ids; HorizontalBorderAdapter reports this length as its count.
     */
    public static int[] horizontalBorders = new int[]{R.mipmap.borth1, R.mipmap.borth2, R.mipmap.borth3, R.mipmap.borth4, R.mipmap.borth5, R.mipmap.borth6, R.mipmap.borth7, R.mipmap.borth8, R.mipmap.borth9, R.mipmap.borth10, R.mipmap.borth11, R.mipmap.borth12, R.mipmap.borth13, R.mipmap.borth14, R.mipmap.borth15};
    /**
     * Sticker set for category 4; it holds 15 ids like the other sets.
     */
    public static int[] loveBirdStickers = new int[]{R.drawable.love_bird_01, R.drawable.love_bird_02, R.drawable.love_bird_03, R.drawable.love_bird_04, R.drawable.love_bird_05, R.drawable.love_bird_06, R.drawable.love_bird_07, R.drawable.love_bird_08, R.drawable.love_bird_09, R.drawable.love_s16, R.drawable.love_s17, R.drawable.love_s18, R.drawable.love_s19, R.drawable.love_s20, R.drawable.monster_33};
    /**
     * Sticker set for category 5.
     */
    public static int[] loveStickers = new int[]{R.drawable.love_s1, R.drawable.love_s2, R.drawable.love_s3, R.drawable.love_s4, R.drawable.love_s5, R.drawable.love_s6, R.drawable.love_s7, R.drawable.love_s8, R.drawable.love_s9, R.drawable.love_s10, R.drawable.love_s11, R.drawable.love_s12, R.drawable.love_s13, R.drawable.love_s14, R.drawable.love_s15};
    /**
     * One id per sticker set, in category order 0 to 6, so CategoryPreviewAdapter position i shows
     * the first sticker of the set CategoryItemAdapter uses for category i; for example, position
     * 4 shows love_bird_01, the first entry of category 4.
     */
    public static int[] mixedStickers = new int[]{R.drawable.birthday01, R.drawable.candy_01, R.drawable.comic_01, R.drawable.emotion_01, R.drawable.love_bird_01, R.drawable.love_s1, R.drawable.monster_01};
    /**
     * Sticker set for category 6.
     */
    public static int[] monsterStickers = new int[]{R.drawable.monster_01, R.drawable.monster_02, R.drawable.monster_03, R.drawable.monster_04, R.drawable.monster_05, R.drawable.monster_06, R.drawable.monster_07, R.drawable.monster_08, R.drawable.monster_09, R.drawable.monster_10, R.drawable.monster_11, R.drawable.monster_12, R.drawable.monster_13, R.drawable.monster_14, R.drawable.monster_15};
    public static int selectedFrame = 0;
    /**
     * The four image path fields have no initializer, so each starts null and may be null in any
     * combination.
     */
    public static String thirdImagePath;
    public static String firstImagePath;
    public static String shareText = "Hey!Check Out Creative Collage Editor,Creative collage provides you with some breath-taking frames for combining your pics into some stunning collages.";
    public static String secondImagePath;
    public static String fourthImagePath;
    /**
     * VideoListAdapter sets this to 2 just before opening PreviewActivity, so at that point the
     * value records which path led to the preview.
     */
    public static int sourceType = 0;
    public static String appStoreUrl ="https://play.google.com/store/apps/details?id=com.lanvalor.creativephotocollagemaker";
    public static String saveFolder;
    public static int frameIndex = 0;
    /**
     * No initializer, so it starts at 0 like the other int fields.
     */
    public static int currentEditorGrid;

}
