/*
 * Shows a geometry task screen built from the intent extras, either in full mode with a tool
 * header or in information-only mode. onCreate picks the shape by TaskType, asks TaskScreenFactory
 * for its screen, then adds each non-null part of that screen to the content layout in a fixed
 * order, with the footer going to the bottom layout. The tool view's action buttons route back
 * here to open an info copy of this activity, open the formula page, clear the task state or open
 * the store page. When pro features are requested but not enabled, the footer is replaced by a
 * lock image that starts a purchase.
 */
package app.geometry.screens;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.feature.FeatureGate;
import core.features.FeatureKey;
import app.geometry.ChartContainer;
import app.geometry.ContentListener;
import app.triangle3.ShapeType;
import main.common.mathlab.pro.R;
import ui.base.ActionHost;
import ui.base.ActionListener;
import ui.base.ActionType;
import ui.base.ActivityHost;

/**
 * Activity for Geometry task screen for displaying and solving the task solver.
 */
public class TaskDetailActivity extends ActivityHost {

    static ShapeType[] taskTypes = ShapeType.values();
    TaskScreen taskScreen;
    boolean proLocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setContentView(R.layout.activity_triangle_detail);

        // The task screen is built only when no IsTask extra is present; its presence leaves
        // taskScreen null and onCreate returns below.
        boolean isTask = !getIntent().getExtras().containsKey("IsTask");
        boolean isOnlyInfo = getIntent().getExtras().containsKey("OnlyInfo");
        // fullMode is inherited; it is false whenever an OnlyInfo extra exists, whatever its
        // value.
        fullMode = !isOnlyInfo;
        proLocked = false;
        if (isTask) {
            int i = (getIntent().getExtras().getInt("TaskType"));
            boolean proFeatures = getIntent().getExtras().getInt("Pro") == 1;
            // Locked only when the Pro extra equals 1 and the GeometrySolver feature is off; a
            // missing Pro extra reads as 0, so the screen is not locked.
            proLocked = proFeatures && !FeatureGate.getInstance().isEnabled(FeatureKey.GeometrySolver);
            // Info mode is passed as 1 for OnlyInfo and 0 otherwise.
            taskScreen = TaskScreenFactory.createTaskScreen(taskTypes[i], getApplication().getApplicationContext(), isOnlyInfo ? 1 : 0, proLocked);
        }

        // Without a screen the layout stays as inflated, with no title and no content added.
        if (taskScreen == null)
            return;

        // Info mode is set on the screen again here, in addition to the value given to the
        // factory.
        if (isOnlyInfo)
            taskScreen.setInfoMode(1);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayout contentElement = findViewById(R.id.contentElement);
        LinearLayout baseElement = findViewById(R.id.topElement);
        setupTitle(taskScreen.getTitle(), baseElement, contentElement);

        LinearLayout footerElement = findViewById(R.id.bottomElement);
        ScrollView scrollView = findViewById(R.id.scrollView);
        taskScreen.setScrollView(scrollView);

        if (!isOnlyInfo) {
            // The factory returns a ShapeTaskScreen for every shape type, so this cast holds for
            // screens it creates.
            View toolView = ((ShapeTaskScreen) taskScreen).getToolView();

            if (toolView != null) {
                addHeaderView(toolView);

                // Handle the tool view's action buttons
                final ActionListener listener = new ActionListener() {
                    @Override
                    public void onAction(ActionType type, String parameter) {
                        switch (type) {
                            case Information:
                                // Reopens this activity for the same task with OnlyInfo set, so
                                // the new copy skips the tool view and shows the info mode.
                                Intent intent = new Intent(TaskDetailActivity.this, TaskDetailActivity.class);
                                intent.putExtra("TaskType", getIntent().getExtras().getInt("TaskType"));
                                intent.putExtra("OnlyInfo", 1);
                                startActivity(intent);
                                break;
                            case Formulas:
                                // No TaskColor extra is sent here, so FormulaActivity reads it as
                                // 0.
                                intent = new Intent(TaskDetailActivity.this, FormulaActivity.class);
                                intent.putExtra("TaskType", getIntent().getExtras().getInt("TaskType"));
                                startActivity(intent);
                                break;
                            case ClearAll:
                                if (taskScreen != null)
                                    taskScreen.getStateHolder().clear();
                                break;
                            case Pro:
                                // The store link is this app's package name with .pro appended;
                                // when no installed app handles the market scheme, the exception
                                // is caught and nothing happens.
                                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");
                                intent = new Intent(Intent.ACTION_VIEW, uri);

                                // Start activity
                                try {
                                    startActivity(intent);
                                }
                                catch (android.content.ActivityNotFoundException anfe) {
                                    // The Google Play application on the device is not found
                                }
                        }
                    }
                };
                // The tool view must implement ActionHost, otherwise this cast throws
                // ClassCastException.
                ActionHost list = (ActionHost) toolView;
                list.setActionListener(listener);
            }
        }

        if (taskScreen.getNoteView() != null) {
            View note = taskScreen.getNoteView();
            // Same sizing as the formula page: a quarter of the display height in ROTATION_0,
            // otherwise a quarter of its width.
            int column = getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ? getWindowManager().getDefaultDisplay().getHeight() / 4 : getWindowManager().getDefaultDisplay().getWidth() / 4;
            note.setMinimumHeight(column);
            contentElement.addView(note);
            final ChartContainer content = (ChartContainer) note;
            if (content != null) {
                content.getContent().setListener(new ContentListener() {
                });
            }
        }

        // Parts are appended in this order, which fixes their top-to-bottom order in the content
        // layout; null parts are skipped.
        View diagram = taskScreen.getDiagramView();
        if (diagram != null)
            contentElement.addView(diagram);

        if (taskScreen.getPanelView() != null)
            contentElement.addView(taskScreen.getPanelView());

        if (taskScreen.getLegendView() != null)
            contentElement.addView(taskScreen.getLegendView());

        if (taskScreen.getSummaryView() != null)
            contentElement.addView(taskScreen.getSummaryView());

        if (taskScreen.getHeaderView() != null)
            contentElement.addView(taskScreen.getHeaderView());

        if (taskScreen.getControlsContainer() != null)
            contentElement.addView(taskScreen.getControlsContainer());

        if (taskScreen.getFooterView() != null) {
            // The footer background is set whenever the screen has a footer, locked or not.
            footerElement.setBackgroundColor(Color.rgb(0xCE, 0xDA, 0xDB));
            if (!proLocked) {
                footerElement.addView(taskScreen.getFooterView());
            } else {
                // When locked the footer view is not added; a centered, clickable lock image goes
                // at the end of the content layout instead.
                ImageView lockImage = new ImageView(getApplicationContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lockImage.setLayoutParams(layoutParams);
                lockImage.setScaleType(ImageView.ScaleType.CENTER);
                lockImage.setClickable(true);
                lockImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName() + ".pro");
                        // The purchase starts only if a purchase handler is registered; otherwise
                        // the click does nothing.
                        if (FeatureGate.getPurchaseHandler() != null)
                            FeatureGate.getPurchaseHandler().startPurchase(TaskDetailActivity.this, uri);
                    }
                });
                contentElement.addView(lockImage);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        View v = findViewById(R.id.topElement);
        // Recycles the views under the top element before asking for garbage collection.
        recycleView(v);
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Item id 0 opens the formula page; taskTypes[i].ordinal() equals i because the array is
        // ShapeType.values(). Every selection returns false.
        if (id == 0) {

            int i = (getIntent().getExtras().getInt("TaskType"));

            Intent intent = new Intent(this, FormulaActivity.class);
            intent.putExtra("TaskType", taskTypes[i].ordinal());
            startActivity(intent);
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
