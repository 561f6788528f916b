package com.draratro.csx.sagent.common.util.common.phonetic;

import com.draratro.csx.sagent.common.util.common.codec.EncoderException;
import com.draratro.csx.sagent.common.util.common.codec.PhoneticEncoder;

/**
 * Encodes a string into a RefinedSoundex value. Each letter is mapped to a
 * digit by the mapping table, and adjacent equal codes are collapsed.
 */
public class RefinedSoundex implements PhoneticEncoder {
    
    /**
     * Index i of this table holds the code for the letter 'A' + i.
     */
    public static final String MAPPING_STRING = "01360240043788015936020505";
    
    public static final char[] MAPPING_CHARS = MAPPING_STRING.toCharArray();
    
    public static final RefinedSoundex DEFAULT = new RefinedSoundex();
    
    /**
     * Every letter of the alphabet is "mapped" to a numerical value. This char
     * array holds the values to which each letter is mapped. This implementation
     * contains a default map for US_ENGLISH
     */
    private final char[] mapping;
    
    public RefinedSoundex() {
        // This shares the static table; the char[] constructor copies its argument instead.
        this.mapping = RefinedSoundex.MAPPING_CHARS;
    }
    
    /**
     * Creates an refined soundex instance using a custom mapping. This constructor
     * can be used to customize the mapping, and/or possibly provide an
     * internationalized mapping for a non-Western character set.
     * 
     * @param mapping Mapping array to use when finding the corresponding code for
     *            a given character
     */
    public RefinedSoundex(final String mapping) {
        this.mapping = mapping.toCharArray();
    }
    
    /**
     * @param mapping the char[] to be used for mappings.
     * @see #mapping
     */
    public RefinedSoundex(final char[] mapping) {
        this.mapping = new char[mapping.length];
        System.arraycopy(mapping, 0, this.mapping, 0, mapping.length);
    }
    
    /**
     * Delegates to {@link #soundex(String)}.
     */
    @Override
    public Object encode2(final Object obj) throws EncoderException {
        if (!(obj instanceof String)) {
            throw new EncoderException("Parameter supplied to RefinedSoundex encode is not of type java.lang.String");
        }
        return soundex((String) obj);
    }
    
    /**
     * Encodes a String using the RefinedSoundex algorithm.
     * 
     * @param str A String object to encode
     * @return A Soundex code corresponding to the String supplied
     */
    public String soundex(final String str) {
        if (str == null) {
            return null;
        }
        
        final String cleanedStr = SoundexUtils.clean(str);
        
        // Empty cleaned input returns the empty string and not a code.
        if (cleanedStr.length() == 0) {
            return cleanedStr;
        }
        
        final StringBuffer sBuf = new StringBuffer();
        
        // first character of the cleanedStr is
        // added as element of the encoding
        sBuf.append(cleanedStr.charAt(0));
        
        // The starting value of last only has to differ from the first code so that the first code
        // is not dropped.
        char last = '*';
        for (int i = 0; i < cleanedStr.length(); i++) {
            final char cur = mapChar(cleanedStr.charAt(i));
            if (cur == last) {
                continue;
            }
            // last also takes '\0', so two equal codes separated by an uncoded letter are both
            // emitted.
            last = cur;
            
            // '\0' means the character has no code and is skipped
            if (cur != 0) {
                sBuf.append(cur);
            }
        }
        
        return sBuf.toString();
    }
    
    /**
     * Maps the given <code>char</code> to it's Soundex code.
     * Returns '\0' if the character is not a letter or has no mapping.
     * 
     * @param ch A character to map
     * @return The Soundex code
     */
    char mapChar(final char ch) {
        char retValue = 0;
        if (Character.isLetter(ch)) {
            final char upperChar = Character.toUpperCase(ch);
            // Letters whose upper-case index falls outside the mapping return '\0'. This covers
            // non-Latin letters and any mapping shorter than the alphabet.
            final int index = upperChar - 'A';
            if (index >= 0 && index < mapping.length) {
                retValue = mapping[index];
            }
        }
        return retValue;
    }
    
    /**
     * Compares the encodings of both strings.
     */
    public int difference(final String s1, final String s2) {
        return SoundexUtils.difference(this, s1, s2);
    }
    
    /** {@inheritDoc} */
    @Override
    public String encode(final String pString) {
        return soundex(pString);
    }
}
