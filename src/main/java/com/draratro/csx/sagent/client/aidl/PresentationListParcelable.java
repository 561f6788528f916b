/*
 * Carries an answer's presentations and its recipe info across a Parcel. The list is written as a
 * typed list of PresentationParcelable, and the two info objects are written as SIMPLEJSON_1
 * strings. createFromParcel must read them back in exactly the order writeToParcel wrote them.
 */
package com.draratro.csx.sagent.client.aidl;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionInfo;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionStateInfo;

/**
 * The presentations of an answer, with the recipe that answered.
 */
public class PresentationListParcelable implements Parcelable {
    /**
     * Stored as passed in, and getPresentations returns this same list.
     */
    private final ArrayList<PresentationParcelable> presentations;
    private final RecipeFunctionInfo recipeFunctionInfo;
    private final RecipeFunctionStateInfo recipeFunctionStateInfo;

    public PresentationListParcelable(ArrayList<PresentationParcelable> presentations, RecipeFunctionInfo recipeFunctionInfo,
            RecipeFunctionStateInfo recipeFunctionStateInfo) {
        this.presentations = presentations;
        this.recipeFunctionInfo = recipeFunctionInfo;
        this.recipeFunctionStateInfo = recipeFunctionStateInfo;
    }

    public List<PresentationParcelable> getPresentations() {
        return presentations;
    }

    public RecipeFunctionInfo getRecipeFunctionInfo() {
        return recipeFunctionInfo;
    }

    public RecipeFunctionStateInfo getRecipeFunctionStateInfo() {
        return recipeFunctionStateInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Creates a new serializer on every write instead of sharing one between calls.
        SAgentSerialization.CharacterBasedSerializer json = SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1);
        // Writes the list, then the function info, then the state info; createFromParcel reads in
        // this same order.
        dest.writeTypedList(presentations);
        dest.writeString(json.serialize(recipeFunctionInfo));
        dest.writeString(json.serialize(recipeFunctionStateInfo));
    }

    public static final Parcelable.Creator<PresentationListParcelable> CREATOR = new Parcelable.Creator<PresentationListParcelable>() {
        @Override
        public PresentationListParcelable createFromParcel(Parcel source) {
            SAgentSerialization.CharacterBasedSerializer json = SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1);
            ArrayList<PresentationParcelable> list = source.createTypedArrayList(PresentationParcelable.CREATOR);
            try {
                // Java evaluates arguments left to right, so the first readString goes to
                // RecipeFunctionInfo and the second to RecipeFunctionStateInfo, as they were
                // written.
                return new PresentationListParcelable(list,
                        json.deserialize(source.readString(), RecipeFunctionInfo.class),
                        json.deserialize(source.readString(), RecipeFunctionStateInfo.class));
            } catch (SAgentSerializationSyntaxException e) {
                // createFromParcel cannot throw a checked exception, so a JSON syntax error is
                // rethrown unchecked.
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public PresentationListParcelable[] newArray(int size) {
            // Required by Parcelable.Creator so that arrays of this type can be unparcelled.
            return new PresentationListParcelable[size];
        }
    };
}
