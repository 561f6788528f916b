/*
 * Moves a presentation as two strings: its class name and its JSON. toPresentation looks up the
 * class by name and then deserializes the JSON into it. The parcel carries only the two strings,
 * so the class does not need to be Parcelable.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;

/**
 * A presentation as the client hands it on: its class name and the serialized presentation.
 */
public class PresentationParcelable implements Parcelable {
    private final String className;
    private final String classData;

    public PresentationParcelable(String className, String classData) {
        this.className = className;
        this.classData = classData;
    }

    public String getClassName() {
        return className;
    }

    public String getClassData() {
        return classData;
    }

    /** The presentation itself. */
    public Presentation toPresentation() throws SAgentSerializationSyntaxException {
        try {
            // asSubclass throws ClassCastException when the named class is not a Presentation, and
            // Class.forName throws when no class has that name.
            Class<? extends Presentation> type = Class.forName(className).asSubclass(Presentation.class);
            return SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1).deserialize(classData, type);
        } catch (ClassNotFoundException | ClassCastException e) {
            // Both lookup failures become the serializer's syntax exception, so callers handle a
            // single checked type.
            throw new SAgentSerializationSyntaxException("no presentation class " + className, e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class name first, then the data, the same order createFromParcel reads them.
        dest.writeString(className);
        dest.writeString(classData);
    }

    public static final Parcelable.Creator<PresentationParcelable> CREATOR = new Parcelable.Creator<PresentationParcelable>() {
        @Override
        public PresentationParcelable createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the first string read becomes className.
            return new PresentationParcelable(source.readString(), source.readString());
        }

        @Override
        public PresentationParcelable[] newArray(int size) {
            return new PresentationParcelable[size];
        }
    };
}
