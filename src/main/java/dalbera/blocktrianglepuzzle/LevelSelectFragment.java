/*
 * Shows one page of 20 level buttons for the selected top stage. newInstance stores the page
 * number under "pageI". onAttach then takes the MainActivity as host, and onCreate reloads that
 * top stage's sub-stages from StageDatabase into the shared MainActivity entry and reads the page
 * index. After that, onCreateView fills the 20 slots from that list. A tap on an unlocked level's
 * number starts GameActivity with the top stage and sub-stage numbers.
 */
package dalbera.blocktrianglepuzzle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class LevelSelectFragment extends Fragment {

    /**
     * Zero-based page; the level shown in slot i is levels[pageIndex * 20 + i].
     */
    private int pageIndex;
    /**
     * Same list object that onCreate stores on the selected top stage in MainActivity.topStages.
     */
    private ArrayList<LevelData> levels;
    public StageDatabase levelStore;
    /**
     * Set in onAttach; while it is null, clicks do nothing.
     */
    private LevelSelectHost host;

    static LevelSelectFragment newInstance(int num) {
        LevelSelectFragment levelSelectFragment = new LevelSelectFragment();
        Bundle args = new Bundle();
        args.putInt("pageI", num);
        levelSelectFragment.setArguments(args);
        return levelSelectFragment;
    }

    /**Builds the page of 20 level buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the returned root becomes the fragment's view.
        View rootView = inflater.inflate(R.layout.selection_fragment, null);
        Log.d("uiuiui", "fasfsfs"+levels.size());

            // Slot views are found at runtime by name, "imageView"+i for the number and
            // "imglevel"+i for the image. Example: page 2, slot 5 shows level index 45. The list
            // must hold at least pageIndex * 20 + 20 entries, or get throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < 20; i++) {
                int textId = getResources().getIdentifier("imageView" + i, "id", getActivity().getPackageName());
                int imageId = getResources().getIdentifier("imglevel" + i, "id", getActivity().getPackageName());
                TextView levelText = rootView.findViewById(textId);
                ImageView levelImg = rootView.findViewById(imageId);
                final int levelIndex = pageIndex * 20 + i;
                LevelData level = levels.get(levelIndex);
                Log.d("uiuiui", "fasfsfs"+levels.size());
                // Locked levels show the lock image and a hidden number, so their number view
                // can't be tapped.
                levelImg.setBackgroundResource((level.unlocked == true) ? R.drawable.lavelbtnicon : R.drawable.locklevelicon);
                if (level.unlocked == true) {
                    levelText.setVisibility(View.VISIBLE);
                } else {
                    levelText.setVisibility(View.GONE);
                }
                Log.d("qqquiuiui", "fasfsfs"+levels.get(levelIndex).number);
                levelText.setText(String.valueOf(levels.get(levelIndex).number));

                levelText.setOnClickListener(new View.OnClickListener() {
                    // Each listener keeps its own copy of the slot's level index.
                    private final int index = levelIndex;
                    public final void onClick(View v) {

                        onLevelClick(index, v);
                    }
                });
            }


        return rootView;
    }

    /**Starts the game for the clicked level if it is unlocked.
     *
     * @param index index of the level
     * @param view clicked view
     */
    public void onLevelClick(int index, View view) {
        // The level is looked up again through MainActivity.topStages at click time, so the
        // current top-stage selection is used.
        if (host != null)
        {
            if(MainActivity.topStages.get(MainActivity.lastSelectedTop).items.get(index).unlocked==true) {
                Log.d("rtrtrt", "fsdffsfsfsfsdfs" +String.valueOf(levels.get(index)));
                Intent myIntent = new Intent(getContext(), GameActivity.class);
                myIntent.putExtra("topStage", MainActivity.topStages.get(MainActivity.lastSelectedTop).number);
                myIntent.putExtra("subStage", MainActivity.topStages.get(MainActivity.lastSelectedTop).items.get(index).number);

                // Launched from the host activity with request code 0, so the result goes to the
                // activity.
                getActivity().startActivityForResult(myIntent, 0);
            }
        }
    }

    /**Function called when fragment is attached to its host context
     *
     * @param context context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Assigning a MainActivity to the LevelSelectHost field means MainActivity implements
            // that interface; any other context type throws ClassCastException here.
            this.host = (MainActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement LogoutUser");
        }
    }

    /**Loads the levels of the selected top stage and reads the page index.
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() returns null, levels and pageIndex stay unset.
        if (getArguments() != null) {
            // Each page's fragment re-reads the database and replaces the top stage's items with a
            // fresh list.
            this.levelStore = new StageDatabase(this.getContext());
            MainActivity.topStages.get(MainActivity.lastSelectedTop).items = this.levelStore.getSubStages(MainActivity.topStages.get(MainActivity.lastSelectedTop).number);

            this.levels = MainActivity.topStages.get(MainActivity.lastSelectedTop).items;
            this.pageIndex = getArguments().getInt("pageI");
        }

    }
}
