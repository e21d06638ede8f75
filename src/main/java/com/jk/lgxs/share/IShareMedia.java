/*
 * Empty marker type implemented by the share media payload classes.
 */
package com.jk.lgxs.share;

public interface IShareMedia {

}
