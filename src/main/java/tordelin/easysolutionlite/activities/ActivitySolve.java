/*
 * Replays a shared list of matrix tasks through a MathConstruct and renders each resulting element
 * as a MathView. The views are stacked in a column inside nested vertical and horizontal scroll
 * views, with zoom buttons and an ad banner around them. onCreate reads the font size, precision
 * and keep-screen-on choice from default preferences, then calls SetMathSolve, which builds the
 * whole content view from scratch. The zoom buttons move fontSize within the min and max bounds
 * and call SetMathSolve again. Every zoom step therefore recomputes all tasks and replaces the
 * layout, destroying the previous ad view first.
 */
package tordelin.easysolutionlite.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tordelin.flurryapi.FlurryUtils;

import tordelin.easysolutionlite.MathConstruct;
import tordelin.easysolutionlite.MathView.MathElement;
import tordelin.easysolutionlite.MathView.MathView;
import tordelin.easysolutionlite.MatrixTaskList;
import tordelin.easysolutionlite.R;
import tordelin.easysolutionlite.TiledLinearLayout;

public class ActivitySolve extends Activity {
    /**
     * Zoom bounds for fontSize. The buttons stop at these values, but the value read from
     * preferences is not clamped to them.
     */
    static final int maxFontSize = 16;
    static final int minFontSize = 6;
    static final int TAB = 5;

    SharedPreferences sp;
    int fontSize;
    int precision;
    /**
     * Replaced on every SetMathSolve call; its construction list holds the elements shown in the
     * current layout.
     */
    MathConstruct mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        String spfontSize = sp.getString("fontsize", "7");
        // Preferences hold these numbers as strings, default "7", so they are parsed here; a
        // non-numeric stored value throws NumberFormatException.
        fontSize = Integer.parseInt(spfontSize);

        Boolean keepScreenOn = sp.getBoolean(ActivityPref.keyPref1, false);
        if (keepScreenOn) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String spprecision = sp.getString("precision", "5");
        precision = Integer.parseInt(spprecision);

        // Must come after fontSize and precision are assigned, because SetMathSolve reads both.
        SetMathSolve();
    }

    @Override
    protected void onDestroy() {
        // getAdView searches the current content view, which SetMathSolve sets during onCreate.
        getAdView().destroy();
        super.onDestroy();
    }

    private AdView getAdView() {
        return (AdView) findViewById(R.id.adView);
    }

    @SuppressLint("NewApi")
    private void SetMathSolve() {
        // A fresh MathConstruct on each call, so a zoom rebuild recomputes every task instead of
        // adding to the previous construction.
        mc = new MathConstruct(this);

        mc.setPrecision(precision);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screen_width = metrics.widthPixels;

        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv.setFillViewport(true);

        HorizontalScrollView hsv = new HorizontalScrollView(this);
        hsv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hsv.setHorizontalScrollBarEnabled(false);
        hsv.setFillViewport(true);

      // setLayerType exists only from Honeycomb on, hence the version guard and the NewApi
      // suppression; both scroll views get software layers there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hsv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            sv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TiledLinearLayout llSolver = new TiledLinearLayout(this);
        llSolver.setOrientation(LinearLayout.VERTICAL);
        llSolver.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Tasks are passed to mc one call per task, in list order.
        for(int i=0;i<ActivityMain.MatrixTasks.MatrixTasks.size();i++) {
            String MatrixName = ActivityMain.MatrixTasks.MatrixTasks.get(i).resultname;
            String operandA = ActivityMain.MatrixTasks.MatrixTasks.get(i).operandnameA;
            String operandB = ActivityMain.MatrixTasks.MatrixTasks.get(i).operandnameB;
            // Flags form a space-separated string. Each token is compared exactly, unknown tokens
            // are ignored, and a repeated token just sets the same boolean again. For example,
            // tokens for step-by-step and Gauss set those two booleans and leave Cramer and
            // triangle false.
            String[] flags = ActivityMain.MatrixTasks.MatrixTasks.get(i).flags.split(" ");
            boolean flag_step_by_step_show = false;
            boolean flag_cramer_method = false;
            boolean flag_gauss_method = false;
            boolean flag_use_triangle = false;
            for(String flag:flags) {
                if (flag.equals(MatrixTaskList.FLAG_STEP_BY_STEP_SHOW)) flag_step_by_step_show = true;
                if (flag.equals(MatrixTaskList.FLAG_CRAMER_METHOD)) flag_cramer_method = true;
                if (flag.equals(MatrixTaskList.FLAG_GAUSS_METHOD)) flag_gauss_method = true;
                if (flag.equals(MatrixTaskList.FLAG_USE_TRIANGLE)) flag_use_triangle = true;
            }
            switch (ActivityMain.MatrixTasks.MatrixTasks.get(i).tasktype) {
                case MatrixTaskList.TASK_DEFINE_MATRIX:
                    // A define task for the matrix named C is not passed to defineMatrix; a define
                    // task for any other name is.
                    if (!MatrixName.equals("C")) {
                        MatrixTaskList.Matrix mtx = ActivityMain.MatrixTasks.getMatrixByName(MatrixName);
                        mc.defineMatrix(mtx);
                    }
                    break;
                // Each case has its own block, so later cases can declare the local names mtx,
                // mtxA and mtxB again.
                case MatrixTaskList.TASK_SUM_MATRICES:
                    {
                    MatrixTaskList.Matrix mtx = ActivityMain.MatrixTasks.getMatrixByName(MatrixName);
                    MatrixTaskList.Matrix mtxA = ActivityMain.MatrixTasks.getMatrixByName(operandA);
                    MatrixTaskList.Matrix mtxB = ActivityMain.MatrixTasks.getMatrixByName(operandB);
                    mc.sumMatrix(mtx, mtxA, mtxB, flag_step_by_step_show);
                    }
                    break;
                case MatrixTaskList.TASK_DIFF_MATRICES:
                    {
                    MatrixTaskList.Matrix mtx = ActivityMain.MatrixTasks.getMatrixByName(MatrixName);
                    MatrixTaskList.Matrix mtxA = ActivityMain.MatrixTasks.getMatrixByName(operandA);
                    MatrixTaskList.Matrix mtxB = ActivityMain.MatrixTasks.getMatrixByName(operandB);
                    mc.difMatrix(mtx, mtxA, mtxB, flag_step_by_step_show);
                    }
                    break;
                case MatrixTaskList.TASK_MULTIPLY_MATRICES:
                    {
                    MatrixTaskList.Matrix mtx = ActivityMain.MatrixTasks.getMatrixByName(MatrixName);
                    MatrixTaskList.Matrix mtxA = ActivityMain.MatrixTasks.getMatrixByName(operandA);
                    MatrixTaskList.Matrix mtxB = ActivityMain.MatrixTasks.getMatrixByName(operandB);
                    mc.multiplyMatrix(mtx, mtxA, mtxB, flag_step_by_step_show);
                    }
                    break;
                case MatrixTaskList.TASK_MULTIPLY_WITH_VALUE:
                    {
                    MatrixTaskList.Matrix mtx = ActivityMain.MatrixTasks.getMatrixByName(MatrixName);
                    MatrixTaskList.Matrix mtxB = ActivityMain.MatrixTasks.getMatrixByName(operandB);
                    // operandA is passed as a raw string here, not looked up as a matrix; only
                    // operandB names a matrix.
                    mc.multiplyWithValueMatrix(mtx, operandA, mtxB, flag_step_by_step_show);
                    }
                    break;
                case MatrixTaskList.TASK_POWER_MATRIX:
                    {
                    MatrixTaskList.Matrix mtx = ActivityMain.MatrixTasks.getMatrixByName(MatrixName);
                    MatrixTaskList.Matrix mtxA = ActivityMain.MatrixTasks.getMatrixByName(operandA);
                    // The reverse of the scalar case: operandB is passed as a raw string and only
                    // operandA is looked up.
                    mc.powerMatrix(mtx, mtxA, operandB, flag_step_by_step_show);
                    }
                    break;
                case MatrixTaskList.TASK_DETERMINANT_MATRIX:
                    {
                    // No result matrix is used for a determinant; only operandA is looked up.
                    MatrixTaskList.Matrix mtxA = ActivityMain.MatrixTasks.getMatrixByName(operandA);
                    mc.determinantMatrix(mtxA, flag_step_by_step_show, flag_use_triangle);
                    }
                    break;
                case MatrixTaskList.TASK_TRANSPOSE_MATRIX:
                    {
                    MatrixTaskList.Matrix mtx = ActivityMain.MatrixTasks.getMatrixByName(MatrixName);
                    MatrixTaskList.Matrix mtxA = ActivityMain.MatrixTasks.getMatrixByName(operandA);
                    mc.transposeMatrix(mtx, mtxA, flag_step_by_step_show);
                    }
                    break;
                case MatrixTaskList.TASK_SOLVE_SYSTEM:
                    {
                    // The system matrix comes from operandA. The two method flags are checked
                    // independently: a task with both produces a Cramer call and then a Gauss
                    // call, and a task with neither produces no call.
                    MatrixTaskList.Matrix mtx = ActivityMain.MatrixTasks.getMatrixByName(operandA);
                    if (flag_cramer_method) mc.solveSystemCramer(mtx, flag_step_by_step_show, flag_use_triangle);
                    if (flag_gauss_method) mc.solveSystemGauss(mtx, flag_step_by_step_show);
                    }
                    break;
            }
        }

        // Each element becomes one MathView, added top to bottom in the order mc.construction
        // holds them.
        for(MathElement me:mc.construction) {
            MathView mv = new MathView(this);
            if (me.isHeader) mv.gravity = MathView.GRAVITY_LEFT;
            // Narrow content still spans the screen, so it centers on the screen while a header
            // keeps to the left. Wider content scrolls sideways.
            mv.setMinimumWidth(screen_width);
            mv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mv.setFontSize(fontSize);
            mv.setRootMathElement(me);
            // Runs after the font size and root element are assigned.
            mv.precompute();
            llSolver.addView(mv);
        }

        // Nesting runs vertical scroll, then horizontal scroll, then the tiled column, which gives
        // two-way scrolling.
        sv.addView(hsv);
        hsv.addView(llSolver);

        // This must come before the findViewById calls below. On a rebuild it replaces the
        // previous layout, including the old container and ad view, which is destroyed first.
        AdView oldAdView = getAdView();
        if (oldAdView != null) oldAdView.destroy();
        setContentView(R.layout.activity_solve);

        // These lookups resolve against the layout just set. Each rebuild creates new buttons, so
        // the listeners are attached again on every call.
        FrameLayout flMathContainer = (FrameLayout) findViewById(R.id.flMathContainer);
        Button btnZoomIn = (Button) findViewById(R.id.btnZoomIn);
        Button btnZoomOut = (Button) findViewById(R.id.btnZoomOut);
        btnZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps at or above maxFontSize are ignored and cause no rebuild. Each accepted tap
                // rebuilds the whole screen, e.g. 7 becomes 8 followed by a full SetMathSolve.
                if (fontSize< maxFontSize) {
                    fontSize++;
                    SetMathSolve();
                }
            }
        });
        btnZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps at or below minFontSize are ignored, including when the stored preference
                // started below it.
                if (fontSize> minFontSize) {
                    fontSize--;
                    SetMathSolve();
                }
            }
        });
        // The scroll tree built above goes into the container of the new layout.
        flMathContainer.addView(sv);

        AdView adView = getAdView();
        // The banner is hidden when the resource flag turns ads off or KeyStore reports the key
        // unblocked. Otherwise an ad is requested, and the banner is set visible in onAdLoaded.
        if (!getResources().getBoolean(R.bool.show_ads) || KeyStore.isKeyUnblocked(this)) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("DC4AB5AE136856FEB875540DC4B53B8C")
                    .build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    FlurryUtils.logEvent("Show Ads");
                    // The ad view is looked up again, so the callback acts on the view in the
                    // current content layout and skips if none is found.
                    AdView adView = getAdView();
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            });
            adView.loadAd(adRequest);
        }
    }
}
