/*
 * Holds the target tag ID of one jump line in a script.
 */
package com.velnotra.liko.app.script;

public class ScriptItemTagJamp {
    private String _tagID;

    public String tagID() {
        return( _tagID );
    }

    public ScriptItemTagJamp( String tagID ) {
        _tagID = tagID;
    }
}
