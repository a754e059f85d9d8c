package GPSFRAltitudeCorrection;

import android.content.Context;

import com.caltezo.apps.altitudemeterfr.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * EGM96 geoid heights from the grid in res/raw/egm96_grid: one line per latitude from 90 down to
 * -90 in 10 degree steps, each holding the heights in meters for longitudes -180 to 170.
 */
public class GeoidFR {

    private static final double GRID_FR_STEP = 10;
    private static double[][] geoidFRGrid;

    /**
     * Loads the grid on the first call only.
     */
    public static void init(Context context) {
        if (geoidFRGrid != null) {
            return;
        }
        List<double[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.egm96_grid)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.trim().split("\\s+");
                double[] row = new double[values.length];
                for (int i = 0; i < values.length; i++) {
                    row[i] = Double.parseDouble(values[i]);
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't read the geoid grid", e);
        }
        geoidFRGrid = rows.toArray(new double[0][]);
    }

    /**
     * Height of the geoid over the WGS84 ellipsoid in meters, interpolated bilinearly between the
     * four grid points around the position; longitudes wrap around the 180th meridian.
     */
    public static double getFRGeoidHeight(double latitude, double longitude) {
        double row = (90 - latitude) / GRID_FR_STEP;
        double col = (longitude + 180) / GRID_FR_STEP;
        int row0 = Math.min((int) Math.floor(row), geoidFRGrid.length - 2);
        int col0 = (int) Math.floor(col);
        double rowFraction = row - row0;
        double colFraction = col - col0;
        int cols = geoidFRGrid[0].length;
        int west = Math.floorMod(col0, cols);
        int east = Math.floorMod(col0 + 1, cols);
        double north = geoidFRGrid[row0][west] * (1 - colFraction) + geoidFRGrid[row0][east] * colFraction;
        double south = geoidFRGrid[row0 + 1][west] * (1 - colFraction) + geoidFRGrid[row0 + 1][east] * colFraction;
        return north * (1 - rowFraction) + south * rowFraction;
    }
}
