package com.ralrerix.tools.mautils.utilities.cleaner;

/**
 *
 * We assume when using this object, there's one, and only one, entity
 * with actual reference to element - the class using this object as a member.
 * when that class dies, it must call this->Clean().
 *
 * We can then use MemberResetCleanable instead of highly duplicated
 *  Class.reset(){
 *      mDependantMember1.reset();
 *      mDependantMember2.reset();
 *      mDependantMember3.reset();
 *      ...
 *      mDependantMemberN.reset();
 *      mDependantMember3 = null;
 *  }
 * with the simpler
 *  Class.reset(){
 *      mDependantA.reset();
 *  }
 *
 *
 */
public class MemberResetCleanable<T extends Cleanable> implements Cleanable {

    private Cleaner mCleaner = new Cleaner();
    private T mElement;

    public MemberResetCleanable(T element)
    {
        // The element is registered for cleaning the first time it is set.
        mCleaner.Add(element);
        mElement = element;
    }

    public MemberResetCleanable() {
    }

    /**
     * Setting the same instance again is a no-op, so the current element is neither cleaned nor
     * registered twice.
     */
    public synchronized void setElement(T newElement){
        if (newElement == mElement){
            return;
        }
        // The old element is cleaned before it is replaced.
        reset();
        mElement = newElement;
        mCleaner.Add(mElement);
    }

    public synchronized T getElement(){
        return mElement;
    }

    public synchronized void reset(){
        this.Clean();
        // A new Cleaner is needed because the old one has cleared its list.
        mCleaner = new Cleaner();
        mElement = null;
    }

    // public visibility, for using in containers.
    public synchronized void Clean(){
        // Cleans the element but keeps the same Cleaner, whose list is now empty; setElement then
        // adds the new one.
        mCleaner.Clean();
        mElement = null;
    }

    public synchronized boolean isNull(){
        return mElement == null;
    }
}
