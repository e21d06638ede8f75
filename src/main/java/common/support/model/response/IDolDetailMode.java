/*
 * Model for an IDolDetailMode popup: id, image, keyword, match flag, a suggested word and a list
 * pairing each phrase with a skin.
 */
package common.support.model.response;

import common.support.model.skin.CusSkinModule;

import java.util.List;

public class IDolDetailMode {

    /**
     * 偶像id
     */
    public long id;
    /**
     * 偶像头像url
     */
    public String imgUrl;

    /**
     * 关键词
     */
    public String corpus;

    /**
     * 0:屏蔽关键词；1:偶像关键词
     */
    public int isFound;

    /**
     * 猜你想要
     */
    public String predictKeyWord;

    /**
     * 皮肤信息
     */
    public List<DetailList> skinLangBombList;

    /**
     * Inner and non-static, so each DetailList needs an enclosing IDolDetailMode instance.
     */
    public class DetailList {

        /**
         *  语句信息
         */
        public Phrase corpusDTO;

        /**
         * 皮肤信息
         */
        public CusSkinModule skinInfoVO;

    }

    public class Phrase {
        public long id;
        public String name;
    }
}
