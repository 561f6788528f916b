package com.draratro.csx.sagent.recipe.common.contact;

import com.draratro.csx.sagent.recipe.common.api.contact.OrganizationItem;
import com.draratro.csx.sagent.recipe.common.api.contact.PhoneNumberItem;
import com.draratro.csx.sagent.recipe.common.api.contact.RelationItem;
import com.draratro.csx.sagent.recipe.common.api.contact.StructuredPostalItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The structure holding person information.
 */
public class ContactInfo implements Serializable, Cloneable
{

    /**
     * The phone number slot for each entry.
     */
    private List<PhoneNumberItem> mPhoneNumbers;

    /**
     * The relation slot for each entry.
     */
    private List<RelationItem> mRelation;

    /**
     * The mail slot for each entry.
     */
    private List<String> mMailAddressList;

    /**
     * The organization slot for each entry.
     */
    private List<OrganizationItem> mOrganizations;

    /**
     * The postal address slot for each entry.
     */
    private List<StructuredPostalItem> mPostalAddresses;

    /**
     * The alias slot for each entry.
     */
    private List<String> mAliases;

    /**
     * The dates slot for each entry.
     */
    private List<Date> mDates;

    /**
     * The nickname slot for each entry
     */
    private List<String> mNickNames;

    /**
     * The tag slot for each entry
     */
    private List<String> mTags;

    /**
     * The score to be used in searching, 0 at the first time.
     */
    private int mScore;

    /**
     * The internal id to retrieve this person.
     */
    private long mContactId;

    /**
     * The display name.
     */
    private String mDispName;

    /**
     * The last name displayed.
     */
    private String mSeiDisp;

    /**
     * The first name displayed.
     */
    private String mNamaeDisp;

    /**
     * The last name reading.
     */
    private String mSeiFurigana;

    /**
     * The first name reading.
     */
    private String mNamaeFurigana;

    /**
     * The honorific.
     */
    private String mHonorific;

    /**
     * The reading to retrieve this person.
     */
    private String mReading;

    /**
     * The alternative reading to retrieve this person.
     */
    private String mReadingAlt;

    /**
     * The romanization of the name.
     */
    private String mRomanization;

    /**
     * Constructor
     */
    public ContactInfo()
    {
        // Every list starts empty here. The name constructors leave all lists null instead.
        mPhoneNumbers = new ArrayList<>();
        mRelation = new ArrayList<>();
        mMailAddressList = new ArrayList<>();
        mOrganizations = new ArrayList<>();
        mPostalAddresses = new ArrayList<>();
        mAliases = new ArrayList<>();
        mDates = new ArrayList<>();
        mNickNames = new ArrayList<>();
        mTags = new ArrayList<>();
    }

    /**
     * The constructor.
     *
     * @param dispName display name
     * @param seiDisp last name displayed
     * @param namaeDisp first name displayed
     * @param seiFurigana last name reading
     * @param namaeFurigana first name reading
     * @param honorific honorific string
     */
    public ContactInfo(String dispName, String seiDisp, String namaeDisp, String seiFurigana, String namaeFurigana, String honorific)
    {
        // No lists are created here. They stay null until a setter or an add method fills them, so
        // getters may return null for contacts built this way.
        mDispName = dispName;
        mSeiDisp = seiDisp;
        mNamaeDisp = namaeDisp;
        mSeiFurigana = seiFurigana;
        mNamaeFurigana = namaeFurigana;
        mHonorific = honorific;
    }

    /**
     * The constructor.
     *
     * @param dispName display name
     * @param seiDisp last name displayed
     * @param namaeDisp first name displayed
     * @param seiFurigana last name reading
     * @param namaeFurigana first name reading
     * @param honorific honorific string
     * @param phoneNumbers phone numbers
     */
    public ContactInfo(String dispName, String seiDisp, String namaeDisp, String seiFurigana, String namaeFurigana, String honorific,
            List<PhoneNumberItem> phoneNumbers)
    {
        this(dispName, seiDisp, namaeDisp, seiFurigana, namaeFurigana, honorific);
        // The caller's list is stored by reference, so later changes to it show through this
        // contact. A null argument leaves phone numbers null.
        mPhoneNumbers = phoneNumbers;
    }

    /**
     * The constructor.
     *
     * @param dispName display name
     * @param seiDisp last name displayed
     * @param namaeDisp first name displayed
     * @param seiFurigana last name reading
     * @param namaeFurigana first name reading
     * @param honorific honorific string
     * @param phoneNumbers phone numbers
     * @param relation relations
     * @param aliases aliases
     * @param dates date information
     */
    public ContactInfo(String dispName, String seiDisp, String namaeDisp, String seiFurigana, String namaeFurigana, String honorific,
            List<PhoneNumberItem> phoneNumbers, List<RelationItem> relation, List<String> aliases, List<Date> dates)
    {
        this(dispName, seiDisp, namaeDisp, seiFurigana, namaeFurigana, honorific, phoneNumbers);
        // Mail addresses, organizations, postal addresses, nicknames and tags are not passed here
        // and stay null.
        mRelation = relation;
        mAliases = aliases;
        mDates = dates;
    }

    /**
     * The constructor.
     *
     * @param dispName display name
     * @param seiDisp last name displayed
     * @param namaeDisp first name displayed
     * @param seiFurigana last name reading
     * @param namaeFurigana first name reading
     * @param honorific honorific string
     * @param phoneNumbers phone numbers
     * @param relation relations
     * @param aliases aliases
     * @param dates date information
     * @param contactId contact ID
     */
    public ContactInfo(String dispName, String seiDisp, String namaeDisp, String seiFurigana, String namaeFurigana, String honorific,
            List<PhoneNumberItem> phoneNumbers, List<RelationItem> relation, List<String> aliases, List<Date> dates, long contactId)
    {
        this(dispName, seiDisp, namaeDisp, seiFurigana, namaeFurigana, honorific, phoneNumbers, relation, aliases, dates);
        // The score still starts at 0, the int default.
        mContactId = contactId;
    }

    /**
     * Gets the aliases of this contact.
     *
     * @return {@link List} of alias
     */
    public List<String> getAliases() {
        // Returns the live list, or null when it was never set. Changes made by the caller alter
        // this contact.
        return mAliases;
    }

    /**
     * Add an alias to the list.
     * @param alias An alias.
     */
    public void addAlias(String alias) {
        // The list is created lazily because the name constructors and the setters can leave it
        // null.
        if (mAliases == null) {
            mAliases = new ArrayList<String>();
        }
        // Null and duplicate aliases are stored as given. copy later drops the nulls.
        mAliases.add(alias);
    }

    /**
     * Gets dates of this contact.
     * 
     * @return List of dates.
     */
    public List<Date> getDates() {
        return mDates;
    }

    /**
     * Adds a tag.
     * @param tag the tag to be added.
     */
    public void addTag(String tag) {
        if (mTags == null) {
            mTags = new ArrayList<String>();
        }
        mTags.add(tag);
    }

    /**
     * Returns honorific string.
     *
     * @return honorific string
     */
    public String getHonorific()
    {
        return mHonorific;
    }

    /**
     * Gets {@link OrganizationItem} of this contact.
     *
     * @return List of {@link OrganizationItem}
     */
    public List<OrganizationItem> getOrganizations() {
        return mOrganizations;
    }

    /**
     * Set reading.
     *
     * @param reading reading
     */
    public void setReading(String reading) {
        mReading = reading;
    }

    /**
     * Returns reading.
     *
     * @return reading
     */
    public String getReading() {
        return mReading;
    }

    /**
     * Returns a PostalAddress list.
     *
     * @return a list indicate postal address.
     */
    public List<StructuredPostalItem> getPostalAddresses() {
        return this.mPostalAddresses;
    }

    /**
     * Set alternative reading.
     *
     * @param readingAlt alternative reading
     */
    public void setReadingAlt(String readingAlt) {
        mReadingAlt = readingAlt;
    }

    /**
     * Returns alternative reading.
     *
     * @return alternative reading
     */
    public String getReadingAlt() {
        return mReadingAlt;
    }

    /**
     * Returns tags.
     * 
     * @return Tag list.
     */
    public List<String> getTags() {
        return mTags;
    }

    /**
     * Set romanization.
     *
     * @param reading the name in romanization.
     */
    public void setRomanization(String reading) {
        // Null is allowed. ContactMatcher treats a null romanization as empty.
        mRomanization = reading;
    }

    /**
     * Returns romanization.
     *
     * @return romanization
     */
    public String getRomanization() {
        return mRomanization;
    }

    /**
     * Returns a copy of this object with the lists deeply copied.
     *
     * @return copied object
     * @throws RuntimeException if cloning fails.
     */
    public ContactInfo copy() {
        try {
            // Casting through getClass keeps the runtime type, so a subclass gets a copy of its
            // own type. The shallow clone shares every list with this instance until each list is
            // replaced below.
            ContactInfo c = getClass().cast(super.clone());
            // Each list is rebuilt. A null list becomes an empty one and null items are dropped,
            // so the copy can be shorter than the original. Example: relations [r, null] become
            // [copy of r].
            List<RelationItem> copiedRelations = new ArrayList<RelationItem>();
            if (mRelation != null) {
                for (RelationItem relation : mRelation) {
                    if (relation != null) {
                        // Do deep copy
                        copiedRelations.add(new RelationItem(relation));
                    }
                }
            }
            c.mRelation = copiedRelations;

            List<String> copiedAliases = new ArrayList<String>();
            if (this.mAliases != null) {
                for (String alias : this.mAliases) {
                    if (alias != null) {
                        // Do deep copy
                        copiedAliases.add(new String(alias));
                    }
                }
            }
            c.mAliases = copiedAliases;

            List<Date> copiedDates = new ArrayList<Date>();
            if (mDates != null) {
                // Each Date is cloned because Date is mutable and would otherwise be shared with
                // the copy.
                for (Date date : mDates) {
                    if (date != null) {
                        // Do deep copy
                        copiedDates.add((Date) date.clone());
                    }
                }
            }
            c.mDates = copiedDates;

            List<PhoneNumberItem> copiedItems = new ArrayList<PhoneNumberItem>();
            if (mPhoneNumbers != null) {
                for (PhoneNumberItem pni : mPhoneNumbers) {
                    if (pni != null) {
                        // Do deep copy
                        copiedItems.add(new PhoneNumberItem(pni));
                    }
                }
            }
            c.mPhoneNumbers = copiedItems;

            List<String> copiedMails = new ArrayList<String>();
            if (mMailAddressList != null) {
                for (String mail : mMailAddressList) {
                    if (mail != null) {
                        // Do deep copy
                        copiedMails.add(new String(mail));
                    }
                }
            }
            c.mMailAddressList = copiedMails;

            List<OrganizationItem> copiedOrgs = new ArrayList<OrganizationItem>();
            if (mOrganizations != null) {
                for (OrganizationItem item : mOrganizations) {
                    if (item != null) {
                        // The item is copied through its copy constructor, so the copy holds new
                        // item objects.
                        copiedOrgs.add(new OrganizationItem(item));
                    }
                }
            }
            c.mOrganizations = copiedOrgs;

            List<StructuredPostalItem> copiedPostals = new ArrayList<StructuredPostalItem>();
            if (mPostalAddresses != null) {
                for (StructuredPostalItem item : mPostalAddresses) {
                    if (item != null) {
                        copiedPostals.add(new StructuredPostalItem(item));
                    }
                }
            }
            c.mPostalAddresses = copiedPostals;

            List<String> copiednickNames = new ArrayList<String>();
            if (mNickNames != null) {
                for (String nickName : mNickNames) {
                    if (nickName != null) {
                        // Do deep copy
                        copiednickNames.add(new String(nickName));
                    }
                }
            }
            c.mNickNames = copiednickNames;

            List<String> copiedTags = new ArrayList<String>();
            if (mTags != null) {
                for (String tag : mTags) {
                    if (tag != null) {
                        // Do deep copy
                        copiedTags.add(new String(tag));
                    }
                }
            }
            c.mTags = copiedTags;

            // Strings, score and contact id were already copied by the shallow clone. They need no
            // further work because they are immutable or primitive.
            return c;
        } catch (CloneNotSupportedException e) {
            // This cannot happen while this class implements Cloneable.
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds a date.
     *
     * @param date the date to be added.
     */
    public void addDate(Date date) {
        if (mDates == null) {
            mDates = new ArrayList<Date>();
        }
        mDates.add(date);
    }

    /**
     * Adds an organization item.
     *
     * @param item the organization item to be added.
     */
    public void addOrganization(OrganizationItem item) {
        // The list is created lazily, as in addAlias.
        if (mOrganizations == null) {
            mOrganizations = new ArrayList<OrganizationItem>();
        }
        mOrganizations.add(item);
    }

    /**
     * Adds a post address item.
     *
     * @param item the post address item to be added.
     */
    public void addPostalAddress(StructuredPostalItem item) {
        if (mPostalAddresses == null) {
            mPostalAddresses = new ArrayList<StructuredPostalItem>();
        }
        this.mPostalAddresses.add(item);
    }

    /**
     * Adds a mail address.
     *
     * @param mailAddress the mail address to be added.
     */
    public void addMailAddress(String mailAddress) {
        if (mMailAddressList == null) {
            mMailAddressList = new ArrayList<String>();
        }
        mMailAddressList.add(mailAddress);
    }

    /**
     * Adds a name in nickNames.
     * @param nickName the nickName to be added.
     */
    public void addNickName(String nickName) {
        if (mNickNames == null) {
            mNickNames = new ArrayList<String>();
        }
        mNickNames.add(nickName);
    }

    /**
     * Add a phone number item.
     * @param item the item to be added.
     */
    public void addPhoneNumber(PhoneNumberItem item) {
        // The list is created lazily, as in addAlias.
        if (mPhoneNumbers == null) {
            mPhoneNumbers = new ArrayList<PhoneNumberItem>();
        }
        mPhoneNumbers.add(item);
    }

    /**
     * Add a relation item to the list.
     * @param item A relation item.
     */
    public void addRelation(RelationItem item) {
        if (mRelation == null) {
            mRelation = new ArrayList<RelationItem>();
        }
        mRelation.add(item);
    }

    /**
     * Clears phone numbers.
     */
    public void clearPhoneNumbers() {
        // Both branches leave an empty list, so phone numbers are never null after this call.
        if (mPhoneNumbers == null) {
            mPhoneNumbers = new ArrayList<PhoneNumberItem>();
        } else {
            mPhoneNumbers.clear();
        }
    }

    @Override
    public Object clone()
    {
        // clone gives the same list-rebuilding copy as copy, not a shallow clone.
        return copy();
    }

    /**
     * Counts the number of phone numbers.
     * 
     * @return The number of phone numbers.
     */
    public int countPhoneNumbers() {
        // A null list counts as zero phone numbers.
        return mPhoneNumbers != null ? mPhoneNumbers.size() : 0;
    }

    /**
     * Sets aliases.
     * @param aliases Aliases to be set.
     */
    public void setAliases(List<String> aliases) {
        // The list is stored by reference. Null is allowed, and the next add recreates the list.
        mAliases = aliases;
    }

    /**
     * Set dates.
     * @param dates Dates to be set.
     */
    public void setDates(List<Date> dates) {
        mDates = dates;
    }

    /**
     * Set organizations.
     * @param organizations Organizations.
     */
    public void setOrganizations(List<OrganizationItem> organizations) {
        mOrganizations = organizations;
    }

    /**
     * Gets contactId.
     *
     * @return the contactId
     */
    public long getContactId() {
        return mContactId;
    }

    /**
     * Gets dispName.
     *
     * @return the dispName
     */
    public String getDispName() {
        return mDispName;
    }

    /**
     * Gets mMailAddressList.
     *
     * @return the mMailAddressList
     */
    public List<String> getMailAddressList() {
        return mMailAddressList;
    }

    /**
     * Gets mNamaeDisp.
     *
     * @return the mNamaeDisp
     */
    public String getNamaeDisp() {
        return mNamaeDisp;
    }

    /**
     * Gets mNamaeFurigana.
     *
     * @return the mNamaeFurigana
     */
    public String getNamaeFurigana() {
        return mNamaeFurigana;
    }

    /**
     * Gets nickNames.
     *
     * @return the nickNames
     */
    public List<String> getNickNames() {
        return mNickNames;
    }

    /**
     * Gets phoneNumbers.
     *
     * @return the phoneNumbers
     */
    public List<PhoneNumberItem> getPhoneNumbers() {
        // May be null for contacts built with the name-only constructor.
        return mPhoneNumbers;
    }

    /**
     * Gets relation.
     *
     * @return the relation
     */
    public List<RelationItem> getRelation() {
        return mRelation;
    }

    /**
     * Gets score.
     *
     * @return the score
     */
    public int getScore() {
        return mScore;
    }

    /**
     * Gets mSeiDisp.
     *
     * @return the mSeiDisp
     */
    public String getSeiDisp() {
        return mSeiDisp;
    }

    /**
     * Gets mSeiFurigana.
     *
     * @return the mSeiFurigana
     */
    public String getSeiFurigana() {
        return mSeiFurigana;
    }

    /**
     * Sets the post address list to the field.
     *
     * @param postAddresses a post address list to be set.
     */
    public void setPostalAddresses(List<StructuredPostalItem> postAddresses) {
        this.mPostalAddresses = postAddresses;
    }

    /**
     * Sets tags.
     * @param tags Tags to be set.
     */
    public void setTags(List<String> tags) {
        this.mTags = tags;
    }

    /**
     * Sets contactId.
     *
     * @param contactId the contactId to set
     */
    public void setContactId(long contactId) {
        mContactId = contactId;
    }


    /**
     * Sets dispName.
     *
     * @param dispName the dispName to set
     */
    public void setDispName(String dispName) {
        // A null name is allowed. ContactMatcher treats it as empty.
        mDispName = dispName;
    }

    /**
     * Sets mailAddressList.
     *
     * @param mailAddressList the mailAddressList to set
     */
    public void setMailAddressList(List<String> mailAddressList) {
        mMailAddressList = mailAddressList;
    }

    /**
     * Sets namaeDisp.
     *
     * @param namaeDisp the namaeDisp to set
     */
    public void setNamaeDisp(String namaeDisp) {
        mNamaeDisp = namaeDisp;
    }

    /**
     * Sets namaeFurigana.
     *
     * @param namaeFurigana the namaeFurigana to set
     */
    public void setNamaeFurigana(String namaeFurigana) {
        mNamaeFurigana = namaeFurigana;
    }

    /**
     * Sets nickNames.
     *
     * @param nickNames the nickNames to set
     */
    public void setNickNames(List<String> nickNames) {
        mNickNames = nickNames;
    }
            
    /**
     * Sets relation.
     *
     * @param relation the relation to set
     */
    public void setRelation(List<RelationItem> relation) {
        mRelation = relation;
    }
    
    /**
     * Sets score.
     *
     * @param score the score to set
     */
    public void setScore(int score) {
        // ContactMatcher.toContact overwrites this with the matcher's score.
        this.mScore = score;
    }   
        
    /**
     * Sets mSeiDisp.
     *
     * @param seiDisp the seiDisp to set
     */
    public void setSeiDisp(String seiDisp) {
        mSeiDisp = seiDisp;
    }
    
    /**
     * Sets mSeiFurigana.
     *
     * @param seiFurigana the seiFurigana to set
     */
    public void setSeiFurigana(String seiFurigana) {
        mSeiFurigana = seiFurigana;
    }

    /**
     * Set honorific string.
     *
     * @param h honorific string
     */
    public void setHonorific(String h)
    {
        mHonorific = h;
    }
}
