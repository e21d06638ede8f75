/*
 * Declares a class that has no fields or methods.
 */
package com.qualavel.jm.ad.businiess.util;

public class PreLoadVideoManager {

}
