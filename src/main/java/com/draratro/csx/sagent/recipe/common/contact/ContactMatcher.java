package com.draratro.csx.sagent.recipe.common.contact;

import com.draratro.csx.sagent.common.util.common.ReadingNormalizer;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.recipe.common.api.contact.OrganizationItem;
import com.draratro.csx.sagent.recipe.common.api.contact.PhoneNumberItem;
import com.draratro.csx.sagent.recipe.common.api.contact.RelationItem;
import com.draratro.csx.sagent.recipe.common.api.contact.StructuredPostalItem;

import java.util.Locale;

/**
 * Contact matcher class.
 * <p>
 * Contact matcher also contains ContactInfo instance which represents this
 * person.
 */
public class ContactMatcher
{
    /**
     * Surname, lowercased.
     */
    private String mSurname;

    /**
     * Given name, lowercased.
     */
    private String mGivenName;

    /**
     * Normalized surname reading.
     */
    private String mSurnameKana;

    /**
     * Normalized given name reading.
     */
    private String mGivenNameKana;

    /**
     * Full name.
     */
    private String mFullName;

    /**
     * Reversed name.
     */
    private String mReversedName;

    /**
     * Romanized name.
     */
    private String mRomanizedName;

    /**
     * All text used in ranking and searching.
     */
    private String mAllText;

    /**
     * A contact instance represented by this matcher.
     */
    private ContactInfo mContact;

    /**
     * Current score for this contact.
     */
    private int mScore;

    /**
     * Names.
     */
    private String[] mNameParts;

    /**
     * Makes a contact matcher for a given contact.
     * 
     * @param contact Contact to be managed by this contact matcher.
     * @param locale The locale used while lowercasing.
     */
    public ContactMatcher(ContactInfo contact, Locale locale)
    {
        // mContact must be set before buildAllText runs at the end of the constructor, because
        // that method reads the contact's lists.
        mContact = contact;
        // Null names become empty strings, so every name field is non-null and empty means absent.
        // Display names are trimmed. The readings below are lowercased and normalized but not
        // trimmed.
        mSurname = contact.getSeiDisp() == null ? "" : contact.getSeiDisp().toLowerCase(locale).trim();
        mGivenName = contact.getNamaeDisp() == null ? "" : contact.getNamaeDisp().toLowerCase(locale).trim();
        mSurnameKana = contact.getSeiFurigana() == null ? "" : contact.getSeiFurigana().toLowerCase(locale);
        mSurnameKana = ReadingNormalizer.normalize(mSurnameKana);
        mGivenNameKana = contact.getNamaeFurigana() == null ? "" : contact.getNamaeFurigana().toLowerCase(locale);
        mGivenNameKana = ReadingNormalizer.normalize(mGivenNameKana);
        mFullName = null;
        mReversedName = null;

        mRomanizedName = contact.getRomanization() == null ? "" : contact.getRomanization().toLowerCase(locale).trim();
        // The matcher's score starts at 0 whatever score the contact already holds.
        mScore = 0;

        // Full and reversed names need both parts and are joined without a space. Surname "yamada"
        // and given name "taro" give "yamadataro" and "taroyamada". Otherwise both stay null.
        if (!StringUtil.isEmpty(mSurname) && !StringUtil.isEmpty(mGivenName)) {
            mFullName = mSurname + mGivenName;
            mReversedName = mGivenName + mSurname;
        }

        // set nameparts from the surname and the given name
        String namePart = "";
        if (!StringUtil.isEmpty(mSurname)) {
            namePart += mSurname + " ";
        }

        if (!StringUtil.isEmpty(mGivenName)) {
            namePart += mGivenName;
        }

        // split drops the trailing empty piece, so "yamada " gives ["yamada"]. A given name "mary
        // ann" gives ["mary", "ann"]. With both names empty the result is [""], which
        // matchesNamePart skips.
        mNameParts = namePart.split(" ");

        mAllText = buildAllText(locale);
    }

    /**
     * Joins all auxiliary text of the contact into one string. Used for searching.
     * 
     * @param locale The locale used while lowercasing.
     * @return a string containing all text.
     */
    private String buildAllText(Locale locale)
    {
        // Each piece gets a leading space so containsAllText can match at the start of a piece.
        // Example: relation name "hanako" with label "mother" gives " hanako mother". Every list
        // of the contact must be non-null and hold no null items.
        String allText = "";

        // relation
        for (RelationItem relation : mContact.getRelation()) {
            if (StringUtil.isNotEmpty(relation.getName())) {
                allText += " " + relation.getName();
            }
            if (StringUtil.isNotEmpty(relation.getLabel())) {
                allText += " " + relation.getLabel();
            }
        }

        // organization
        for (OrganizationItem orgItem : mContact.getOrganizations()) {
            if (StringUtil.isNotEmpty(orgItem.getCompany())) {
                allText += " " + orgItem.getCompany();
            }
            if (StringUtil.isNotEmpty(orgItem.getDepartment())) {
                allText += " " + orgItem.getDepartment();
            }
            if (StringUtil.isNotEmpty(orgItem.getTitle())) {
                allText += " " + orgItem.getTitle();
            }
        }

        // postal address
        for (StructuredPostalItem spItem : mContact.getPostalAddresses()) {
            if (StringUtil.isNotEmpty(spItem.getCity())) {
                allText += " " + spItem.getCity();
            }
            if (StringUtil.isNotEmpty(spItem.getCountry())) {
                allText += " " + spItem.getCountry();
            }
            if (StringUtil.isNotEmpty(spItem.getRegion())) {
                allText += " " + spItem.getRegion();
            }
        }

        // phone number
        for (PhoneNumberItem pni : mContact.getPhoneNumbers()) {
            if (StringUtil.isNotEmpty(pni.getLabel())) {
                allText += " " + pni.getLabel();
            }
        }

        // alias
        for (String aliasItem : mContact.getAliases()) {
            if (StringUtil.isNotEmpty(aliasItem)) {
                allText += " " + aliasItem;
            }
        }

        // nicknames
        for (String nickName : mContact.getNickNames()) {
            if (StringUtil.isNotEmpty(nickName)) {
                allText += " " + nickName;
            }
        }

        // tag
        for (String tag : mContact.getTags()) {
            if (StringUtil.isNotEmpty(tag)) {
                allText += " " + tag;
            }
        }

        // The text is lowercased once at the end, with the same locale as the names.
        return allText.toLowerCase(locale);
    }

    /**
     * Adds score to the current one.
     * 
     * @param score Score to be added.
     */
    public void addScore(int score) {
        // Scores accumulate until setScore replaces them.
        mScore += score;
    }

    /**
     * Setting current score, and returns ContactInfo instance managed by this
     * {@link ContactMatcher} instance.
     *
     * @return ContactInfo instance managed by this ContactMatcher's instance.
     */
    public ContactInfo toContact() {
        // This writes the score into the shared contact and returns that same instance, not a
        // copy.
        mContact.setScore(mScore);
        return mContact;
    }

    /**
     * Obtains current score.
     * 
     * @return current score.
     */
    public int getScore() {
        return mScore;
    }

    /**
     * Returns whether one of the names equals a given text.
     *
     * @param text the text to be compared .
     * @return whether this instance matches a given text.
     */
    public boolean matchesExactly(String text)
    {
        // Names are stored lowercased, so text must be lowercased with the same locale to match,
        // and normalized the same way to match a reading. Empty names are skipped, so an empty
        // text never matches.
        if ((!StringUtil.isEmpty(mFullName) && this.mFullName.equals(text))
                || (!StringUtil.isEmpty(mReversedName) && this.mReversedName.equals(text))
                || (!StringUtil.isEmpty(mSurname) && this.mSurname.equals(text))
                || (!StringUtil.isEmpty(mGivenName) && this.mGivenName.equals(text))
                || (!StringUtil.isEmpty(mSurnameKana) && this.mSurnameKana.equals(text))
                || (!StringUtil.isEmpty(mGivenNameKana) && this.mGivenNameKana.equals(text))
                || (!StringUtil.isEmpty(mRomanizedName) && this.mRomanizedName.equals(text))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether one of the names is similar to a given text.
     *
     * @param text the text to be compared .
     * @return whether this instance matches a given text.
     */
    public boolean matchesSimilar(String text)
    {
        if ((!StringUtil.isEmpty(mFullName) && StringUtil.isSimilar(text, mFullName))
                || (!StringUtil.isEmpty(mReversedName) && StringUtil.isSimilar(text, mReversedName))
                || (!StringUtil.isEmpty(mSurname) && StringUtil.isSimilar(text, mSurname))
                || (!StringUtil.isEmpty(mGivenName) && StringUtil.isSimilar(text, mGivenName))
                || (!StringUtil.isEmpty(mSurnameKana) && StringUtil.isSimilar(text, mSurnameKana))
                || (!StringUtil.isEmpty(mGivenNameKana) && StringUtil.isSimilar(text, mGivenNameKana))
                || (!StringUtil.isEmpty(mRomanizedName) && StringUtil.isSimilar(text, mRomanizedName))) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether one of the names sounds like a given text.
     *
     * @param text the text to be compared .
     * @return whether this instance matches a given text.
     */
    public boolean matchesSoundsLike(String text)
    {
        // result is not read after the calls. Only the surname, given name and romanized name are
        // compared here.
        int[] result = new int[1];
        if ((!StringUtil.isEmpty(mSurname) && StringUtil.isSimilarSound(text, mSurname, false, result))
                || (!StringUtil.isEmpty(mGivenName) && StringUtil.isSimilarSound(text, mGivenName, false, result))
                || (!StringUtil.isEmpty(mRomanizedName) && StringUtil.isSimilarSound(text, mRomanizedName, false, result))) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether one of the names starts with a given text.
     *
     * @param text the text to be compared .
     * @return whether this instance matches a given text.
     */
    public boolean matchesPrefix(String text)
    {
        // An empty text matches any non-empty name, because every string starts with the empty
        // string.
        if ((!StringUtil.isEmpty(mFullName) && this.mFullName.startsWith(text))
                || (!StringUtil.isEmpty(mReversedName) && this.mReversedName.startsWith(text))
                || (!StringUtil.isEmpty(mSurname) && this.mSurname.startsWith(text))
                || (!StringUtil.isEmpty(mGivenName) && this.mGivenName.startsWith(text))
                || (!StringUtil.isEmpty(mSurnameKana) && this.mSurnameKana.startsWith(text))
                || (!StringUtil.isEmpty(mGivenNameKana) && this.mGivenNameKana.startsWith(text))
                || (!StringUtil.isEmpty(mRomanizedName) && mRomanizedName.startsWith(text))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether the auxiliary text of this contact contains a given text,
     * or any of its parts split at "の".
     *
     * @param text the text to be compared .
     * @return whether this instance matches a given text.
     */
    public boolean containsAllText(String text)
    {
        boolean matched = false;

        // The leading space means text must match from the start of a piece. With " blue river",
        // "river" matches but "iver" does not.
        if (!StringUtil.isEmpty(mAllText) && mAllText.contains(" " + text)) {
            matched = true;
        }

        if (!matched) {
            // If the whole text fails and splits into more than one part at の, each part is tried
            // alone and one match is enough. Example: "会社の部長" tries "会社" and then "部長".
            String[] splitText = text.split("の");
            if (splitText.length > 1) {
                for (String splitped : splitText) {
                    String spString = " " + splitped;
                    if (!StringUtil.isEmpty(mAllText) && mAllText.contains(spString)) {
                        matched = true;
                        break;
                    }
                }
            }
        }

        return matched;
    }

    /**
     * Returns whether a given text equals one of the contact's aliases or nicknames.
     *
     * @param text the text to be compared .
     * @return whether an alias or a nickname equals the given text.
     */
    public boolean matchesAlias(String text)
    {
        for (String alias : mContact.getAliases()) {
            if (StringUtil.isNotEmpty(alias) && alias.equalsIgnoreCase(text)) {
                return true;
            }
        }
        for (String nickName : mContact.getNickNames()) {
            if (StringUtil.isNotEmpty(nickName) && nickName.equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return whether a given text contains one of the names (full, reversed,
     * first/last).
     *
     * @param text the text to be compared .
     * @return whether the given text contains a name of this instance.
     */
    public boolean containsName(String text)
    {
        // The direction is reversed here: the name must occur inside text. Readings and the
        // romanized name are not checked.
        if ((!StringUtil.isEmpty(mFullName) && text.contains(mFullName))
                || (!StringUtil.isEmpty(mReversedName) && text.contains(mReversedName))
                || (!StringUtil.isEmpty(mSurname) && text.contains(mSurname))
                || (!StringUtil.isEmpty(mGivenName) && text.contains(mGivenName))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether a given text equals one of the non-empty name parts.
     *
     * @param text the text to be compared .
     * @return whether a name part equals the given text.
     */
    public boolean matchesNamePart(String text)
    {
        if (mNameParts.length > 0) {
            for (String namePart : mNameParts) {
                // Skips the empty part left when both names are empty.
                if (namePart.length() > 0) {
                    if (namePart.equals(text)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets score to the specified value.
     * 
     * @param score the score to set
     */
    public void setScore(int score) {
        this.mScore = score;
    }

}
