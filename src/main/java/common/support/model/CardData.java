/*
 * Serializable card record in which cardStatus and leftTime together decide the state: not used
 * (status 1), using (status 2 with leftTime above 0) or invalidated (status 2 with leftTime at or
 * below 0).
 */
package common.support.model;

import java.io.Serializable;

public class CardData implements Serializable {

    public static final int STATUS_CARD_NOT_USED = 1;
    public static final int STATUS_CARD_USING = 2;
    public String cardId;
    public int cardType;
    public int cardStatus;
    public float value;
    public long balance;
    public long leftTime;
    public long startTime;
    public long endTime;
    public String jumpUrl;

    public boolean isCardUsing(){
        return cardStatus==STATUS_CARD_USING&&leftTime>0;
    }

    public boolean isCardNotUsed(){
        return cardStatus==STATUS_CARD_NOT_USED;
    }


    /**
     * Never true at the same time as isCardUsing.
     */
    public boolean isCardInvalidate(){
        return cardStatus==STATUS_CARD_USING&&leftTime<=0;
    }
}
