/*
 * Holder of eight package-private token strings, with no behavior of its own.
 */
package com.account.onkeyhelper;

public class OneKeyToken {

    String tokenOne;
    String tokenTwo;
    String tokenThree;
    String tokenFour;
    String tokenFive;
    String tokenSix;
    String tokenSeven;
    String tokenEight;
}
