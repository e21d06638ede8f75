/*
 * Plain holder for a named text size and whether it is selected.
 */
package common.support.model;

public class PortraitTextSizeBean {
    public float size;
    public String name;
    public boolean isSelected;
}
