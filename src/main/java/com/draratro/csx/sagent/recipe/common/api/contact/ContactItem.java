/*
 * Contact data for the contact recipes: identity, names and score are fixed, while the phone
 * numbers and missed-call time can change after construction. clone gives a copy whose lists can
 * be changed without touching the original's, though list elements are shared.
 */
package com.draratro.csx.sagent.recipe.common.api.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as the contact recipes see it.
 */
public class ContactItem implements Cloneable {
    private final long contactId;
    private final String dispName;
    private final String seiDisp;
    private final String namaeDisp;
    private final String seiFurigana;
    private final String namaeFurigana;
    private final List<String> mails;
    /**
     * Not final, unlike the other lists, so setPhoneNumbers can swap it.
     */
    private List<PhoneNumberItem> phoneNumbers;
    private final List<RelationItem> relations;
    private final List<String> nickNames;
    private final int score;
    /**
     * Null until setMissedCallTime; the constructor does not take it.
     */
    private Long missedCallTime;

    /**
     * Lists are stored as given, not copied, so the caller's later changes to them show in this
     * contact.
     */
    public ContactItem(long contactId, String dispName, String seiDisp, String namaeDisp, String seiFurigana,
            String namaeFurigana, List<String> mails, List<PhoneNumberItem> phoneNumbers, List<RelationItem> relations,
            List<String> nickNames, int score) {
        this.contactId = contactId;
        this.dispName = dispName;
        this.seiDisp = seiDisp;
        this.namaeDisp = namaeDisp;
        this.seiFurigana = seiFurigana;
        this.namaeFurigana = namaeFurigana;
        this.mails = mails;
        this.phoneNumbers = phoneNumbers;
        this.relations = relations;
        this.nickNames = nickNames;
        this.score = score;
    }

    public long getContactId() {
        return contactId;
    }

    public String getDispName() {
        return dispName;
    }

    public String getSeiDisp() {
        return seiDisp;
    }

    public List<PhoneNumberItem> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumberItem> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public Long getMissedCallTime() {
        return missedCallTime;
    }

    public void setMissedCallTime(Long missedCallTime) {
        this.missedCallTime = missedCallTime;
    }

    public int getScore() {
        return score;
    }

    @Override
    public ContactItem clone() {
        // Each non-null list goes into a new ArrayList, a shallow copy whose PhoneNumberItem and
        // RelationItem objects are the same instances; null lists stay null. No super.clone call
        // is made, so no CloneNotSupportedException can occur.
        ContactItem copy = new ContactItem(contactId, dispName, seiDisp, namaeDisp, seiFurigana, namaeFurigana,
                mails == null ? null : new ArrayList<String>(mails),
                phoneNumbers == null ? null : new ArrayList<PhoneNumberItem>(phoneNumbers),
                relations == null ? null : new ArrayList<RelationItem>(relations),
                nickNames == null ? null : new ArrayList<String>(nickNames), score);
        // Set here because the constructor has no parameter for it; Long is immutable, so the
        // value needs no copy.
        copy.missedCallTime = missedCallTime;
        return copy;
    }
}
