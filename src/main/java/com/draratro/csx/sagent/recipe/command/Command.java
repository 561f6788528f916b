package com.draratro.csx.sagent.recipe.command;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

/**
 * Command class for indicating an action of a category.
 */
public final class Command implements Cloneable {

    /**
     * Defaults version of command.
     */
    private static final int DEFAULT_VERSION = 1;

    /**
     * The version of command.
     */
    private final int mVersion;

    /**
     * The capability name indicating a kind of Message. Category is mandatory
     * value.
     */
    private final String mCategory;

    /**
     * An action that the receiver should take.
     * Action is mandatory value.
     */
    private final String mAction;

    /**
     * Constructs the instance with the specified version, category and action.
     *
     * @param version version number of this message feed.
     * @param category The category of a Message.
     * @param action The action indicating the recipient to take.
     */
    public Command(final int version, final String category, final String action) {
        // The version is stored as given, with no range check.
        mVersion = version;
        mCategory = Preconditions.checkNotNull(category);
        mAction = Preconditions.checkNotNull(action);
    }

    /**
     * Constructs the instance with the specified category and action. The
     * version is DEFAULT_VERSION.
     *
     * @param category The category of a Message.
     * @param action The action indicating the recipient to take.
     */
    public Command(final String category, final String action) {
        // Used when no version is given, so the version is always 1 here.
        mVersion = DEFAULT_VERSION;
        mCategory = Preconditions.checkNotNull(category);
        mAction = Preconditions.checkNotNull(action);
    }

    /**
     * Returns the category that this intent is addressed to.
     *
     * @return the category.
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * Make copy this command object
     *
     * @return a copy of this command object.
     * @throws RuntimeException if internal `clone` call failed.
     */
    public Command copy() {
        try {
            // A field-by-field copy is enough because every field is final and holds an int or an
            // immutable String. CloneNotSupportedException cannot occur while this class
            // implements Cloneable.
            return (Command) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() {
        // Delegates to copy, so clone and copy always give the same shallow copy.
        return copy();
    }

    /**
     * Returns the action that the recipient should take.
     *
     * @return the action that the recipient should take.
     */
    public String getAction() {
        return mAction;
    }

    /**
     * Returns the version.
     *
     * @return the version.
     */
    public int getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("mVersion", mVersion).add("mCategory", mCategory).add("mAction", mAction).toString();
    }

}
