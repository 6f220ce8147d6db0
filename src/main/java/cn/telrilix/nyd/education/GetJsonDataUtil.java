/*
 * Reads a whole file from the app's assets into a single string.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil
{

    /**
     * readLine strips line endings and the lines are joined with nothing between them, so "a\nb"
     * becomes "ab". On an IOException, such as a missing asset, whatever was read so far is
     * returned, often "".
     */
    public String getJson(Context context, String fileName)
    {

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            //1.创建取资源的窗口类
            AssetManager assetManager = context.getAssets();
            //2.需要一根输入流来接受这些内部资源数据
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }
}
