// Stand-in for the chart library's line data (not served): bounds a..h and the data sets in i.
package s1;

import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class i_2 {
    public float a;
    public float b;
    public float c;
    public float d;
    public float e;
    public float f;
    public float g;
    public float h;
    public List<LineDataSet> i;
}
