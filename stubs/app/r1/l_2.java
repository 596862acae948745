// Stand-in for the chart library's x-axis position (not served).
package r1;

public enum l_2 {
    TOP, BOTTOM
}
