/*
 * Mutable bean for a package entry with an id, prize, term limit, open flag and two integer status
 * codes. Every field is exposed through a plain getter and setter pair, with no validation or
 * derived values.
 */
package common.support.model;

public class Pack {
    private int id;
    /**
     * Kept separate from openStatus; no setter updates one when the other changes.
     */
    private boolean openPackage;
    private int prize;
    private int termLimit;
    private int normalStatus;
    private int openStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTermLimit() {
        return termLimit;
    }

    public void setTermLimit(int termLimit) {
        this.termLimit = termLimit;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public boolean isOpenPackage() {
        return openPackage;
    }

    public void setOpenPackage(boolean openPackage) {
        this.openPackage = openPackage;
    }

    public int getNormalStatus() {
        return normalStatus;
    }

    public void setNormalStatus(int normalStatus) {
        this.normalStatus = normalStatus;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }
}
