package dalbera.blocktrianglepuzzle;

import java.util.ArrayList;

/**
 * One top stage: its number, its levels, and whether it is unlocked and completed. number is
 * kept apart from items.size().
 */
class BlockGroup{

    public ArrayList<LevelData> items;
    public int number=0;
    public boolean unlocked;
    public boolean completed;

    public BlockGroup(){
        items= new ArrayList();
    }

}
