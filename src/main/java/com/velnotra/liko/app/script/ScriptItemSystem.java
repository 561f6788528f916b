/*
 * Wraps the system command string of one script line, stored unchanged.
 */
package com.velnotra.liko.app.script;

public class ScriptItemSystem {
    private String _system;

    public String system() {
        return( _system );
    }

    public ScriptItemSystem( String system ) {
        _system = system;
    }
}
