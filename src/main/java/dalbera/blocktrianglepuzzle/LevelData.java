/*
 * Holds one level's number, top stage, stars and lock flags.
 */
package dalbera.blocktrianglepuzzle;

class  LevelData {
    public boolean completed;
    public int number;
    public int topStageNumber;
    public int stars;
    public boolean unlocked;
}
