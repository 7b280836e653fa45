/*
 * Main screen that edits the shared task list. The matrix buttons open ActivityDefineMatrix for A,
 * B or C, and the Solve button opens ActivitySolve. Menu items add operations built from those
 * matrices, the value field and the two checkboxes. The list lives in the static MatrixTasks,
 * which is created once from the application context, so it outlives this activity and the other
 * screens read it. Every resume and every menu action redraws the list into llTasks, so changes
 * made on another screen show on return.
 */
package tordelin.easysolutionlite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tordelin.flurryapi.FlurryUtils;

import tordelin.easysolutionlite.MathView.MathView;
import tordelin.easysolutionlite.MatrixTaskList;
import tordelin.easysolutionlite.NumberCorrect;
import tordelin.easysolutionlite.R;
import tordelin.easysolutionlite.Settings;

/**
 * The app's start: the task list, the matrices A, B and C to edit, and the operations to add.
 * A and B are the operands and C the result of every operation.
 */
public class ActivityMain extends Activity {

    /**
     * Shared by all screens and by the tests. It is null until the first onCreate, and because it
     * is static it survives activity recreation.
     */
    public static MatrixTaskList MatrixTasks;

    LinearLayout llTasks;
    CheckBox chkStepByStep;
    CheckBox chkTriangle;
    EditText edtValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created only when absent, so recreating or reopening this screen keeps the tasks already
        // added.
        if (MatrixTasks == null) {
            MatrixTasks = new MatrixTaskList(getApplicationContext());
        }

        new Settings(this).setInstallDateAndVersion();

        llTasks = (LinearLayout) findViewById(R.id.llTasks);
        chkStepByStep = (CheckBox) findViewById(R.id.chkStepByStep);
        chkTriangle = (CheckBox) findViewById(R.id.chkTriangle);
        edtValue = (EditText) findViewById(R.id.edtValue);

        // One NumberCorrect serves as both text watcher and focus listener on the value field. It
        // corrects input as it is typed and tidies the number when focus leaves.
        NumberCorrect tvNumberCorrect = new NumberCorrect();
        edtValue.addTextChangedListener(tvNumberCorrect);
        edtValue.setOnFocusChangeListener(tvNumberCorrect);

        // Each matrix button carries its matrix name as its tag.
        View.OnClickListener oclMatrix = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMain.this, ActivityDefineMatrix.class);
                intent.putExtra("matrix_name", (String) v.getTag());
                startActivity(intent);
            }
        };
        findViewById(R.id.btnMatrixA).setOnClickListener(oclMatrix);
        findViewById(R.id.btnMatrixB).setOnClickListener(oclMatrix);
        findViewById(R.id.btnMatrixC).setOnClickListener(oclMatrix);

        Button btnSolve = (Button) findViewById(R.id.btnSolve);
        btnSolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityMain.this, ActivitySolve.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryUtils.onStartSession(this);
        FlurryUtils.logEvent("onStart ActivityMain");
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryUtils.logEvent("onStop ActivityMain");
        FlurryUtils.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume rather than once in onCreate, so tasks added or changed on the
        // define screen appear on return.
        showTasks();
    }

    private void showTasks() {
        // Clearing first keeps the views in step with MatrixTasks: one MathView per task, in list
        // order.
        llTasks.removeAllViews();
        for (MatrixTaskList.MatrixTask task : MatrixTasks.MatrixTasks) {
            MathView mv = new MathView(this);
            mv.setText(task.description);
            llTasks.addView(mv);
        }
    }

    /**
     * The checked flags, joined by single spaces as ActivitySolve splits them.
     */
    private String getFlags(String method) {
        // With both boxes checked, getFlags("") builds " FLAG_STEP_BY_STEP_SHOW FLAG_USE_TRIANGLE"
        // and the trim removes the leading space. With none checked it returns the method alone,
        // or "" when there is no method.
        String flags = method;
        if (chkStepByStep.isChecked()) flags += " " + MatrixTaskList.FLAG_STEP_BY_STEP_SHOW;
        if (chkTriangle.isChecked()) flags += " " + MatrixTaskList.FLAG_USE_TRIANGLE;
        return flags.trim();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The value is passed on as text. It is the first operand of a product with a number and
        // the exponent of a power.
        String flags = getFlags("");
        String value = edtValue.getText().toString();

        if (id == R.id.action_sum) MatrixTasks.AddSumTask("A", "B", "C", flags);
        if (id == R.id.action_dif) MatrixTasks.AddDifTask("A", "B", "C", flags);
        if (id == R.id.action_multiply) MatrixTasks.AddMultiplyTask("A", "B", "C", flags);
        if (id == R.id.action_multiply_with_value) MatrixTasks.AddProductWithValueTask(value, "A", "C", flags);
        if (id == R.id.action_power) MatrixTasks.AddPowerTask("A", value, "C", flags);
        if (id == R.id.action_determinant) MatrixTasks.AddDeterminantTask("A", flags);
        if (id == R.id.action_transpose) MatrixTasks.AddTransposeTask("A", "C");
        // System tasks take A alone as the augmented matrix, with the method flag first, for
        // example "FLAG_CRAMER_METHOD FLAG_STEP_BY_STEP_SHOW" when step by step is checked.
        if (id == R.id.action_system_cramer) MatrixTasks.AddSolveSystemTask("A", getFlags(MatrixTaskList.FLAG_CRAMER_METHOD));
        if (id == R.id.action_system_gauss) MatrixTasks.AddSolveSystemTask("A", getFlags(MatrixTaskList.FLAG_GAUSS_METHOD));
        if (id == R.id.action_swap_ab) MatrixTasks.changeMatricesAB();
        if (id == R.id.action_swap_ac) MatrixTasks.changeMatricesAC();
        if (id == R.id.action_swap_bc) MatrixTasks.changeMatricesBC();
        if (id == R.id.action_remove_operations) MatrixTasks.removeOperations();
        if (id == R.id.action_clear) MatrixTasks.clear_and_init();
        if (id == R.id.action_settings) startActivity(new Intent(this, ActivityPref.class));

        // Runs after every item, including settings, so the list also reflects swaps, removals and
        // clears.
        showTasks();
        return super.onOptionsItemSelected(item);
    }
}
