package dalbera.blocktrianglepuzzle;

import java.util.ArrayList;

/**
 * count starts at 0 and is kept apart from items.size().
 */
class BlockGroup{

    public ArrayList<LevelData> items;
    public int count=0;
    public boolean completed;
    public boolean flagged;

    public BlockGroup(){
        items= new ArrayList();
    }

}
