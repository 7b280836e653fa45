/*
 * Lets the user edit one named matrix of up to 6 by 6 cells and hands the result back to
 * ActivityMain.MatrixTasks. onCreate reads the matrix's size and space-separated values from
 * ActivityMain.MatrixTasks, binds the fixed grid of cells and column layouts, and fills the
 * top-left block. Two spinners drive curr_row and curr_col through their setters, and each real
 * change calls ChangeDimensions to hide, reset and rewire the cells. Buttons and menu items fill
 * the visible block with identity, zero or random values. The save button sends the chosen size
 * plus getValue's string to AddDefineTask before closing.
 */
package tordelin.easysolutionlite.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordelin.flurryapi.FlurryUtils;

import java.util.ArrayList;

import tordelin.easysolutionlite.BasicOnKeyboardActionListener;
import tordelin.easysolutionlite.NumberCorrect;
import tordelin.easysolutionlite.R;

public class ActivityDefineMatrix extends Activity {

    /**
     * Replaced in onCreate by the "matrix_name" intent extra, which also selects the stored matrix
     * to load.
     */
    private String matrixName = "A";

    private Keyboard mKeyboard;
    private KeyboardView mKeyboardView;

    /**
     * Indexed [row][column] from zero, while every loop here counts rows and columns from 1 and
     * subtracts 1.
     */
    EditText[][] edtElements;
    /**
     * One layout per column, hidden as a whole when its column lies beyond curr_col.
     */
    LinearLayout [] llCols;
    Button btnSaveMatrix;

    /**
     * These limits fix the grid at 6 by 6 and must match the cell and column ids bound in
     * initEdtElements and the spinner ranges.
     */
    int max_row = 6;
    int max_col = 6;
    /**
     * Starting size, overwritten from the stored matrix in onCreate and used to preselect the
     * spinners and to fill cells.
     */
    int default_col_count = 3;
    int default_row_count = 3;
    /**
     * Space-separated cell values in row-major order, split in onCreate to fill the grid.
     */
    String matrixValues;
    /**
     * Written into every cell hidden by ChangeDimensions, so a cell that reappears after enlarging
     * shows this value.
     */
    static final String default_value = "0";
    /**
     * Both start at 0, so the first setter call with any size from 1 to 6 differs and triggers
     * ChangeDimensions.
     */
    private int curr_row;
    private int curr_col;

    /**
     * Field initializers run before this body, so the arrays get their 6 by 6 size here and are
     * filled later by initEdtElements.
     */
    public ActivityDefineMatrix() {
        edtElements = new EditText[max_row][max_col];
        llCols = new LinearLayout[max_col];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.define_matrix);

        Intent intent = getIntent();
        if (intent != null) {
            matrixName = intent.getStringExtra("matrix_name");
            default_col_count = ActivityMain.MatrixTasks.getMatrixByName(matrixName).col_count;
            default_row_count = ActivityMain.MatrixTasks.getMatrixByName(matrixName).row_count;
            matrixValues = ActivityMain.MatrixTasks.getMatrixByName(matrixName).value;
        }

        // Must run before listeners are attached and before the size setters, because
        // ChangeDimensions touches every cell and column layout.
        initEdtElements();

        mKeyboard = new Keyboard(this, R.layout.keyboard);
        mKeyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this));

        // Keep the system soft keyboard away; the built-in keyboard view is used instead
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // One shared NumberCorrect serves as text watcher and focus listener for all 36 cells,
        // hidden ones included.
        NumberCorrect tvNumberCorrect = new NumberCorrect();

        for (int i=1;i<=max_row;i++) {
            for (int j=1;j<=max_col;j++) {
                edtElements[i-1][j-1].addTextChangedListener(tvNumberCorrect);
                edtElements[i-1][j-1].setOnFocusChangeListener(tvNumberCorrect);
            }
        }

        TextView tvMatrixName = (TextView) findViewById(R.id.tvMatrixName);
        tvMatrixName.setText(matrixName);

        final Spinner spnMatrixWidth =(Spinner)findViewById(R.id.spnMatrixWidth);
        final Spinner spnMatrixHeight =(Spinner)findViewById(R.id.spnMatrixHeight);

        ArrayList<String> AllMatrixWidthSize = new ArrayList<String>();
        ArrayList<String> AllMatrixHeightSize = new ArrayList<String>();

        // Spinner entries are "1" to "6", so position p stands for size p + 1.
        for (int i=1;i<=max_row;i++){
            AllMatrixHeightSize.add(i+"");
        }

        for (int i=1;i<=max_col;i++){
            AllMatrixWidthSize.add(i+"");
        }

        ArrayAdapter<String> adapterMatrixWidthSize = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AllMatrixWidthSize);
        ArrayAdapter<String> adapterMatrixHeightSize = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AllMatrixHeightSize);

        adapterMatrixWidthSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterMatrixHeightSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Both spinners share this listener, which reads both positions on each selection; the
        // setters ignore sizes that did not change.
        AdapterView.OnItemSelectedListener isl = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setCurr_row(spnMatrixHeight.getSelectedItemPosition()+1);
                setCurr_col(spnMatrixWidth.getSelectedItemPosition()+1);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        };


        spnMatrixWidth.setAdapter(adapterMatrixWidthSize);
        spnMatrixHeight.setAdapter(adapterMatrixHeightSize);

        spnMatrixWidth.setOnItemSelectedListener(isl);
        spnMatrixHeight.setOnItemSelectedListener(isl);

        // Position is size minus one, e.g. 3 columns selects position 2.
        spnMatrixWidth.setSelection(default_col_count-1);
        spnMatrixHeight.setSelection(default_row_count-1);

        // Sizes the grid now instead of waiting for the spinner callback; when that callback
        // arrives with the same values the setters do nothing.
        setCurr_row(default_row_count);
        setCurr_col(default_col_count);

        btnSaveMatrix = (Button) findViewById(R.id.btnSaveMatrix);
        btnSaveMatrix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size comes from the spinners and values from getValue, so hidden cells are never
                // saved.
                ActivityMain.MatrixTasks.AddDefineTask(matrixName,spnMatrixHeight.getSelectedItemPosition()+1,spnMatrixWidth.getSelectedItemPosition()+1, getValue());
                finish();
            }
        });

        // Reads the same "keepscreen" key that ActivityPref edits.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean keepScreenOn = sp.getBoolean(ActivityPref.keyPref1, false);

        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Runs after ChangeDimensions, so values land only in the visible block; they fill row by
        // row, e.g. 2 by 3 with "1 2 3 4 5 6 " gives row 1 = 1,2,3 and row 2 = 4,5,6.
        String [] mv;
        mv = matrixValues.split(" ");
        int mvIndex = 0;

        for (int i=1;i<=default_row_count;i++) {
            for (int j=1;j<=default_col_count;j++) {
                edtElements[i-1][j-1].setText(mv[mvIndex]);
                mvIndex++;
            }
        }

        Button btnOneMatrix = (Button) findViewById(R.id.btnOneMatrix);
        Button btnZeroMatrix = (Button) findViewById(R.id.btnZeroMatrix);

        // Writes 1 where row equals column and 0 elsewhere within the visible block, even when the
        // block is not square.
        btnOneMatrix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i=1;i<=curr_row;i++) {
                    for (int j=1;j<=curr_col;j++) {

                        if (i==j){
                            edtElements[i-1][j-1].setText("1");
                        } else{
                            edtElements[i-1][j-1].setText("0");
                        }
                   }
                }
            }
        });

        btnZeroMatrix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i=1;i<=curr_row;i++) {
                    for (int j = 1; j <= curr_col; j++) {
                        edtElements[i-1][j-1].setText("0");
                    }
                }
            }
        });
    }

    /**
     * Binds id edtElementRC to edtElements[R-1][C-1] and llColN to llCols[N-1].
     */
    private void initEdtElements(){
        edtElements[0][0] = (EditText) findViewById(R.id.edtElement11);
        edtElements[0][1] = (EditText) findViewById(R.id.edtElement12);
        edtElements[0][2] = (EditText) findViewById(R.id.edtElement13);
        edtElements[0][3] = (EditText) findViewById(R.id.edtElement14);
        edtElements[0][4] = (EditText) findViewById(R.id.edtElement15);
        edtElements[0][5] = (EditText) findViewById(R.id.edtElement16);

        edtElements[1][0] = (EditText) findViewById(R.id.edtElement21);
        edtElements[1][1] = (EditText) findViewById(R.id.edtElement22);
        edtElements[1][2] = (EditText) findViewById(R.id.edtElement23);
        edtElements[1][3] = (EditText) findViewById(R.id.edtElement24);
        edtElements[1][4] = (EditText) findViewById(R.id.edtElement25);
        edtElements[1][5] = (EditText) findViewById(R.id.edtElement26);

        edtElements[2][0] = (EditText) findViewById(R.id.edtElement31);
        edtElements[2][1] = (EditText) findViewById(R.id.edtElement32);
        edtElements[2][2] = (EditText) findViewById(R.id.edtElement33);
        edtElements[2][3] = (EditText) findViewById(R.id.edtElement34);
        edtElements[2][4] = (EditText) findViewById(R.id.edtElement35);
        edtElements[2][5] = (EditText) findViewById(R.id.edtElement36);

        edtElements[3][0] = (EditText) findViewById(R.id.edtElement41);
        edtElements[3][1] = (EditText) findViewById(R.id.edtElement42);
        edtElements[3][2] = (EditText) findViewById(R.id.edtElement43);
        edtElements[3][3] = (EditText) findViewById(R.id.edtElement44);
        edtElements[3][4] = (EditText) findViewById(R.id.edtElement45);
        edtElements[3][5] = (EditText) findViewById(R.id.edtElement46);

        edtElements[4][0] = (EditText) findViewById(R.id.edtElement51);
        edtElements[4][1] = (EditText) findViewById(R.id.edtElement52);
        edtElements[4][2] = (EditText) findViewById(R.id.edtElement53);
        edtElements[4][3] = (EditText) findViewById(R.id.edtElement54);
        edtElements[4][4] = (EditText) findViewById(R.id.edtElement55);
        edtElements[4][5] = (EditText) findViewById(R.id.edtElement56);

        edtElements[5][0] = (EditText) findViewById(R.id.edtElement61);
        edtElements[5][1] = (EditText) findViewById(R.id.edtElement62);
        edtElements[5][2] = (EditText) findViewById(R.id.edtElement63);
        edtElements[5][3] = (EditText) findViewById(R.id.edtElement64);
        edtElements[5][4] = (EditText) findViewById(R.id.edtElement65);
        edtElements[5][5] = (EditText) findViewById(R.id.edtElement66);

        llCols[0] = (LinearLayout) findViewById(R.id.llCol1);
        llCols[1] = (LinearLayout) findViewById(R.id.llCol2);
        llCols[2] = (LinearLayout) findViewById(R.id.llCol3);
        llCols[3] = (LinearLayout) findViewById(R.id.llCol4);
        llCols[4] = (LinearLayout) findViewById(R.id.llCol5);
        llCols[5] = (LinearLayout) findViewById(R.id.llCol6);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts a FlurryUtils session that onStop ends.
        FlurryUtils.onStartSession(this);
        FlurryUtils.logEvent("onStart ActivityDefineMatrix");
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryUtils.logEvent("onStop ActivityDefineMatrix");
        FlurryUtils.onEndSession(this);
    }

    public int getCurr_row() {
        return curr_row;
    }

    /**
     * ChangeDimensions runs only when the row count actually changes.
     */
    public void setCurr_row(int curr_row) {
        if (curr_row!=this.curr_row) {
            this.curr_row = curr_row;
            ChangeDimensions();
        }
    }

    public int getCurr_col() {
        return curr_col;
    }

    public void setCurr_col(int curr_col) {
        if (curr_col!=this.curr_col) {
            this.curr_col = curr_col;
            ChangeDimensions();
        }
    }

    /**
     * Hides and resets to default_value each cell outside the curr_row by curr_col block, hides
     * columns beyond curr_col, then gives each visible cell a fresh Enter handler bound to the new
     * size.
     */
    private void ChangeDimensions() {
        for (int i=1;i<=max_row;i++) {
            for (int j=1;j<=max_col;j++) {
                if ((i>curr_row)||(j>curr_col)) {
                    edtElements[i-1][j-1].setText(default_value);
                    edtElements[i-1][j-1].setVisibility(View.GONE);
                } else {
                    edtElements[i-1][j-1].setVisibility(View.VISIBLE);
                }
                if (j>curr_col){
                    llCols[j-1].setVisibility(View.GONE);
                } else {
                    llCols[j-1].setVisibility(View.VISIBLE);
                }
            }
        }

        for (int i=1;i<=curr_row;i++) {
            for (int j=1;j<=curr_col;j++) {
                final int curr_i = i;
                final int curr_j = j;
                edtElements[i-1][j-1].setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only Enter key events are consumed; other editor actions fall through to
                        // default handling.
                        boolean handled = false;
                        if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                            // Enter moves focus to the next cell, row by row, stopping at the last one
                            if ((!(curr_i==curr_row))||(!(curr_j==curr_col))){
                                int ccurr_i = curr_i;
                                // Steps to the next column, wrapping to the first column of the
                                // next row, e.g. in a 3 by 3 block Enter in (2,3) gives column 4 >
                                // 3 and moves to (3,1); in (3,3) focus stays but Enter is still
                                // consumed.
                                int ccurr_j = curr_j+1;
                                if (ccurr_j>curr_col){
                                    ccurr_i += 1;
                                    ccurr_j = 1;
                                }
                                edtElements[ccurr_i-1][ccurr_j-1].requestFocus();
                            }

                            handled = true;
                        }
                        return handled;
                    }
                });
            }
        }
    }

    /**
     * Joins the visible cells row by row, each followed by a space, e.g. a 2 by 2 identity gives
     * "1 0 0 1 "; this is the same layout onCreate splits.
     */
    public String getValue(){
        String value = new String();

        for (int i=1;i<=curr_row;i++) {
            for (int j = 1; j <= curr_col; j++) {
                value += edtElements[i-1][j-1].getEditableText().toString()+" ";
            }
        }

        return value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_define, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mi_define_one_matrix = menu.findItem(R.id.action_define_one_matrix);
        // The identity item is usable only when the block is square.
        mi_define_one_matrix.setEnabled(curr_row==curr_col);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.action_define_random_matrix){
            for (int i=1;i<=curr_row;i++) {
                for (int j = 1; j <= curr_col; j++) {
                    // random * 20 - 10 lies in [-10, 10), so rounding yields integers from -10 to
                    // 10, e.g. 0.73 gives 4.6 and rounds to 5.
                    String text = "" + Math.round((Math.random()*20)-10);
                    edtElements[i-1][j-1].setText(text);
                    // Puts the cursor after the new text.
                    edtElements[i-1][j-1].setSelection(text.length());
                }
            }

        }

        if (item.getItemId()==R.id.action_define_random_frac_matrix){
            for (int i=1;i<=curr_row;i++) {
                for (int j = 1; j <= curr_col; j++) {
                    // The denominator 1 + random * 9 lies in [1, 10) and rounds to 1 through 10,
                    // so it is never zero.
                    String text = "" + Math.round((Math.random()*20)-10)+"/"+Math.round(1+(Math.random()*9));
                    edtElements[i-1][j-1].setText(text);
                    edtElements[i-1][j-1].setSelection(text.length());
                }
            }
        }

        if (item.getItemId()==R.id.action_define_one_matrix){

            for (int i=1;i<=curr_row;i++) {
                for (int j=1;j<=curr_col;j++) {

                    if (i==j){
                        edtElements[i-1][j-1].setText("1");
                    } else{
                        edtElements[i-1][j-1].setText("0");
                    }
                }
            }
        }

        if (item.getItemId()==R.id.action_define_zero_matrix){
            for (int i=1;i<=curr_row;i++) {
                for (int j = 1; j <= curr_col; j++) {
                    edtElements[i-1][j-1].setText("0");
                }
            }
        }

        // Each item id is tested separately and every case falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
