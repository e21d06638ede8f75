/*
 * Three crop shapes (rectangle, oval, circle), each carrying a fixed numeric id from 1 to 3,
 * returned by getId.
 */
package common.support.widget.crop.util;

public  enum CropMode {
    /**
     * 矩形
     */
    RECT(1),
    /**
     * 椭圆
     */
    OVAL(2),
    /**
     * 圆形
     */
    CIRCLE(3),;

    private final int ID;

    CropMode(int id){
        this.ID = id;
    }


    public final int getId() {
        return ID;
    }
}
