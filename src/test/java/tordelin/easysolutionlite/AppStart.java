/*
 * Renders the real main screen under Robolectric with native graphics. It prints the view
 * hierarchy with ids and texts and saves a PNG of the drawn decor view. setup() takes the activity
 * through create, start and resume, so the layout has a size before the bitmap is made.
 */
package tordelin.easysolutionlite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import tordelin.easysolutionlite.activities.ActivityMain;

/**
 * The host's part, not a test: starts the app's main screen under Robolectric, prints its view
 * tree and writes the screen to target/main.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // createBitmap throws for a zero width or height, so this depends on setup() having laid
        // out the decor view. The target directory must already exist for the file to open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view without an id returns View.NO_ID, which is -1, so only views with a resource id
        // get a name printed.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
