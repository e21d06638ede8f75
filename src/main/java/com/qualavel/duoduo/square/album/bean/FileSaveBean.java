package com.qualavel.duoduo.square.album.bean;

/**
 * One picture of an album upload: the upload screen's bean of the expression maker, under the
 * package that the album presenter names.
 */
public class FileSaveBean extends com.brinotia.jb.makeexpression.upload.bean.FileSaveBean {
}
