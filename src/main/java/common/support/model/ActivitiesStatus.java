/*
 * Mutable bean holding two integer status values, each read and written only through its own
 * getter and setter pair.
 */
package common.support.model;

public class ActivitiesStatus {
    private int thirtyCentStatus;
    private int twoStatus;

    public int getThirtyCentStatus() {
        return thirtyCentStatus;
    }

    public void setThirtyCentStatus(int thirtyCentStatus) {
        this.thirtyCentStatus = thirtyCentStatus;
    }

    public int getTwoStatus() {
        return twoStatus;
    }

    public void setTwoStatus(int twoStatus) {
        this.twoStatus = twoStatus;
    }
}
