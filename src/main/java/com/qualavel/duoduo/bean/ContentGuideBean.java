/*
 * Carries three lists for one payload: skin modules, album beans, and phrase entries held in
 * bombList.
 */
package com.qualavel.duoduo.bean;

import com.account.modle.PhraseInfoData;
import com.fennetec.modle.bean.AuthAlbumBaseBean;

import common.support.model.skin.CusSkinModule;

import java.util.List;

public class ContentGuideBean {
    public List<CusSkinModule> skinList;
    public List<AuthAlbumBaseBean> albumList;
    public List<PhraseInfoData> bombList;
}
