/*
 * Turns one day's thermostat timer periods into the color stops of a circular arc, orange while a
 * period is active and blue elsewhere. timeToPosition maps minutes of the day onto the arc with a
 * quarter-turn shift. setUpWithThermostatTimer walks the periods in list order and inserts
 * matching stops into two parallel lists. A period or gap that crosses the seam at position 1/0 is
 * split into two pieces. The finished arrays go to the inherited setShader and setPosition.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.content.Context;
import android.util.AttributeSet;

import com.google.common.primitives.Floats;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.entity.ThermostatTimer;

import no.elletor.led.helper.ArcView;

import static app.util.UiHelper.colorBlue;
import static app.util.UiHelper.colorOrange;

public class ThermostatTimerArcView extends ArcView {
    public ThermostatTimerArcView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts as a solid blue arc with stops at 0 and 1, the same result
        // setUpWithThermostatTimer gives for a null or empty list.
        setShader(new int[]{colorBlue, colorBlue});
        setPosition(new float[]{0.0f, 1.0f});
    }

    /**
     * Maps a minute of the day (0 to 1440) to an arc fraction shifted by -0.25, so 06:00 (360)
     * lands at 0, 12:00 (720) at 0.25 and midnight at 0.75.
     */
    public final float timeToPosition(int time) {
        float position = ((float) time) / TimeUnit.DAYS.toMinutes(1) - 0.25f;
        //位置为负数时，转为对应正数
        if (position < 0) {
            // Times before 06:00 come out negative and wrap into 0.75..1; for example 03:00 (180)
            // gives 0.125 - 0.25 = -0.125, which becomes 0.875.
            position++;
        }
        return position;
    }

    //根据定时器时段生成圆弧的颜色与位置节点
    public void setUpWithThermostatTimer(List<ThermostatTimer> timers) {
        // Index k of positionList pairs with index k of colorList, and offset is where the next
        // pair is inserted; a wrap moves offset back near the head because stops are prepended at
        // index 0.
        List<Float> positionList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        float previousEnd = 0;

        // Set when the first period starts below 0.75, so its blue lead-in begins at 0 and the
        // blue tail must close at 1 rather than 0.75.
        boolean startsAtZero = false;

        if (timers != null && timers.size() > 0) {
            int offset = 0;
            for (int i = 0; i < timers.size(); ++i) {
                ThermostatTimer timer = timers.get(i);
                // A period covering 0 to 1440 makes the whole arc orange, and the loop stops
                // without reading any later periods.
                if (timer.startTime == 0 && timer.endTime == TimeUnit.DAYS.toMinutes(1)) {
                    positionList.add(offset, 0f);
                    colorList.add(offset, colorOrange);
                    positionList.add(offset + 1, 1f);
                    colorList.add(offset, colorOrange);
                    break;
                }
                float start = timeToPosition(timer.startTime);
                float end = timeToPosition(timer.endTime);

                // 有多个时段时，要将上一时段的结束时间与当前时段的起始时间连接为一段蓝色
                if (i != 0) {
                    colorList.add(offset, colorBlue);
                    positionList.add(offset, previousEnd);
                    offset++;
                    // 跨天，分成两个蓝色段
                    if (start < previousEnd) {
                        colorList.add(offset, colorBlue);
                        positionList.add(offset, 1f);
                        colorList.add(0, colorBlue);
                        positionList.add(0, 0f);
                        offset = 1;
                    }
                    colorList.add(offset, colorBlue);
                    positionList.add(offset, start);
                    offset++;
                }
                else {
                    //第一个开始位置小于0.75时，也分为两段处理
                    if (start >= 0.75) {
                        positionList.add(offset, (float)0.75);
                    }
                    else {
                        positionList.add(0, 0f);
                        offset = 0;
                        startsAtZero = true;
                    }
                    colorList.add(offset, colorBlue);
                    offset++;
                    positionList.add(offset, start);
                    colorList.add(offset, colorBlue);
                    offset++;
                }

                // 不管是否跨天，都需要纳入当前时间段的起始颜色节点
                positionList.add(offset, start);
                colorList.add(offset, colorOrange);
                offset++;
                // 跨天，分成两个橙色段
                if (end < start) {
                    positionList.add(offset, 1f);
                    colorList.add(offset, colorOrange);
                    positionList.add(0, 0f);
                    colorList.add(0, colorOrange);
                    offset = 1;
                }
                positionList.add(offset, end);
                colorList.add(offset, colorOrange);
                offset++;

                // 最后一个时段，在其末尾加两个蓝色段
                if (i == timers.size() - 1) {
                    positionList.add(offset, end);
                    colorList.add(offset, colorBlue);
                    offset++;
                    //第一个时段从0开始时，末尾补到1
                    if (startsAtZero){
                        positionList.add(offset, 1f);
                    }
                    else if (positionList.get(0) > 0f) {
                        // 未跨过0点位置时，前面补0到0.75的蓝色段，末尾补到1
                        positionList.add(0, 0f);
                        colorList.add(0, colorBlue);
                        offset++;
                        positionList.add(offset, 1f);
                    }
                    else {
                        // Reached when a wrap already put a stop at 0 and the first period started
                        // at or after 0.75, so the tail ends where that period's lead-in begins.
                        positionList.add(offset, 0.75f);
                    }
                    colorList.add(offset, colorBlue);
                    offset++;
                }
                previousEnd = end;
            }
        }
        else {
            positionList.add(0, 0f);
            colorList.add(0, colorBlue);
            positionList.add(1, 1f);
            colorList.add(1, colorBlue);
        }

        // Guava's Ints.toArray and Floats.toArray unbox the lists into the primitive arrays the
        // setters take.
        setShader(Ints.toArray(colorList));
        setPosition(Floats.toArray(positionList));
    }
}
