/*
 * A view whose onDraw paints a fixed set of shapes at hard-coded pixel positions: a circle, a
 * line, a wedge, an oval, a rectangle with a rounded rectangle on top, and a triangle. One shared
 * Paint is recoloured and resized between the draw calls.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

class CustomView1 extends View {
    /**
     * The single Paint is changed inside onDraw and never reset, so each frame ends with yellow at
     * width 10 and the next frame starts from that.
     */
    Paint paint = new Paint();
    public CustomView1(Context context) {
        super(context);
        //设置画笔颜色
        paint.setColor(Color.YELLOW);
        //设置画笔样式
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3.0f);
    }
    //重写onDraw方法
    protected void onDraw(Canvas canvas) {
        //画园
        canvas.drawCircle(100, 100, 90, paint);
        //画线
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(10.0f);
        // Width 10 with the round cap from the constructor gives the line rounded ends.
        canvas.drawLine(300, 300, 400, 500, paint);
        //画扇形
        RectF rectF1 = new RectF(100, 100, 300, 300);
        paint.setColor(Color.RED);
        // The sweep runs 120 degrees clockwise from the 3 o'clock direction, and useCenter=true
        // closes it into a filled wedge.
        canvas.drawArc(rectF1, 0, 120, true, paint);

        //画椭圆
        RectF rectF2 = new RectF(500, 500, 600, 700);
        canvas.drawOval(rectF2, paint);

        //画矩形
        paint.setColor(Color.BLUE);
        RectF rectF3 = new RectF(800, 800, 1000, 1000);
        canvas.drawRect(rectF3, paint);

        //画圆角矩形
        paint.setColor(Color.YELLOW);
        // Same bounds as the blue rectangle, so with 50px corner radii the blue shows only in the
        // four corners.
        canvas.drawRoundRect(rectF3, 50, 50, paint);

        //画任意三角形
        Path path = new Path();
        // The path closes back to (100,500), giving a filled yellow triangle.
        path.moveTo(100, 500);
        path.lineTo(300, 600);
        path.lineTo(200, 500);
        path.lineTo(100, 500);
        canvas.drawPath(path,paint);
    }
}
