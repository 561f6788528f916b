/*
 * Holds the tag string of one script line, stored as given.
 */
package com.velnotra.liko.app.script;

public class ScriptItemTag {
    private String _tag;

    public String tag() {
        return( _tag );
    }

    public ScriptItemTag( String tag ) {
        _tag = tag;
    }
}
