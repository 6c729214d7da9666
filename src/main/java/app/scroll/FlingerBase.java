/*
 * A scroller contract: fling takes a start point, velocities, min and max bounds and overX/overY.
 * The getters and isFinished report progress until forceFinish stops it.
 */
package app.scroll;

/**
 * Common contract for the scrollers that run a fling and report where it has got to.
 */
public abstract class FlingerBase {

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public abstract void forceFinish(boolean finish);
}
