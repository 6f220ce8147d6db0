/*
 * Stores one option's start and end offsets in public fields; title stays null until setTitle is
 * called.
 */
package cn.telrilix.nyd.entity;

public class AnswerRange {
    public int start;
    public int end;
    public String title;
    //记录一道多选选择题的某一个选项的局部坐标
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public AnswerRange(int start,int end){
        this.start=start;
        this.end=end;
    }

}
