/*
 * State of one sprite drawn in the rain: its position, image, sequence index, animation type and a
 * frame counter for that type. The movement methods add to the coordinates and return the new
 * value. setType restarts the frame count, so a renderer can step an animation by calling
 * addTypeIndex each frame after a type change.
 */
package cn.telrilix.nyd.giftrain;

/**
 * 画布上的一个元素：红包或丝带
 * type: 0 下落的红包, 3 打开中, 5 爆炸, 7 礼物, 12 丝带
 */
public class RedPacket
{
    private static final int TYPE_NORMAL = 0;

    private int x;

    private int y;

    private int imageRes;

    /**
     * 红包序号，丝带为-1
     */
    private int index = -1;

    /**
     * Marked volatile so that a type change made on one thread is visible to reads on another.
     */
    private volatile int type = TYPE_NORMAL;

    /**
     * 当前类型已绘制的帧数
     */
    private int typeIndex;

    public RedPacket(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getImageRes()
    {
        return imageRes;
    }

    public void setImageRes(int imageRes)
    {
        this.imageRes = imageRes;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getType()
    {
        return type;
    }

    /**
     * 换类型时帧数从头计
     */
    public void setType(int type)
    {
        this.type = type;
        typeIndex = 0;
    }

    public int addTypeIndex(int step)
    {
        typeIndex += step;
        return typeIndex;
    }

    /**
     * 纵向移动，返回移动后的y
     */
    public int nextY(int speed)
    {
        y += speed;
        return y;
    }

    /**
     * 横向移动，返回移动后的x
     */
    public int nextX(int speed)
    {
        x += speed;
        return x;
    }

    public void setXY(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * 只有还在下落的红包能点
     */
    public boolean isClickable()
    {
        return type == TYPE_NORMAL;
    }

    public boolean isInArea(int touchX, int touchY, int width, int height)
    {
        // Edges count as hits; for x 100 and width 50, every touchX from 100 through 150 matches.
        return touchX >= x && touchX <= x + width && touchY >= y && touchY <= y + height;
    }
}
