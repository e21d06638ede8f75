/*
 * One weighted position choice inside AdChannelBean's probGroup. AdChannelBean parses probability
 * as a double weight and requests as an int. It builds a fixed entry with requests "1" and
 * probability "1.00" when a position code is set directly.
 */
package com.qualavel.jm.ad.bean;

import java.io.Serializable;

public class AdPositionBean implements Serializable {
    //概率
    private String probability;
    //代码
    private String dspPositionCode;
    //次数
    private String requests;

    /**
     * The weight stays a string here and is parsed only when AdChannelBean draws a position.
     */
    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public String getDspPositionCode() {
        return dspPositionCode;
    }

    public void setDspPositionCode(String dspPositionCode) {
        this.dspPositionCode = dspPositionCode;
    }

    public String getRequests() {
        return requests;
    }

    public void setRequests(String requests) {
        this.requests = requests;
    }
}
