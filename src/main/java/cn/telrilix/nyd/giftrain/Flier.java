/*
 * Declares per-frame X/Y stepping, image, type, frame-index stepping, hit-testing and clickability
 * for a falling item; marked deprecated.
 */
package cn.telrilix.nyd.giftrain;

@Deprecated
public interface Flier
{
    int nextX(int speed);

    int nextY(int speed);

    int getImageRes();

    int getType();

    int addTypeIndex(int step);

    boolean isInArea(int touchX, int touchY);

    boolean isClickable();
}
