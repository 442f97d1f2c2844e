package com.brabelor.mathoperations.utilities;

/**
 * Intent-extra keys shared by the Play &amp; Learn screens, and the words shown in their headers.
 */
public class Constants {

    /** Operator chosen on ChooseOperator: 1 add, 2 subtract, 3 multiply, 4 divide, 5 random. */
    public static final String OPERATOR = "OPERATOR";
    /** Index of the card or colour a pager opens at. */
    public static final String POSITION = "POSITION";
    /** List a pager shows: 1 alphabets, 2 numbers. */
    public static final String PAGER_POSITION = "PAGER_POSITION";
    /** List a grid or match screen uses: 1 alphabets, 2 numbers. */
    public static final String ALPHA_NUMERIC = "ALPHA_NUMERIC";
    public static final String PACKAGE_NAME = "PACKAGE_NAME";

    public static final String PLAY = "Play";
    public static final String LEARN = "Learn";
}
