package com.evranex.d.battle;

/**
 * 
 * Static structure that holds the explanatory help entries.
 *
 */
final class HelpEntry {
        
    //Parent <code>HelpScreen</code>.
    final HelpScreen owner;
    
    //Title of the help entry.
    String title;
    
    //Body text.
    String body;
    
    //Graphic shown on the entry's page, or -1.
    int unitId;
    
    //Caption string displayed below the image.
    String footer;
    
    /**
     * 
     * Help entry constructor.
     * @param owner Parent object.
     * @param title The title of the help entry.
     * @param body The body of the help entry.
     * @param unitId The graphic that should be displayed on the help entry's page.
     * @param footer Caption for the image.
     * 
     */
    HelpEntry(HelpScreen owner,
            String title, String body,
            int unitId, String footer) {

        // Values are stored as given. unitId is also the key findEntryIndex matches against a
        // unit's tier, and -1 makes showPage render a text-only page.
        this.owner = owner;
        this.title = title;
        this.body = body;
        this.unitId = unitId;
        this.footer = footer;
        
    }
   
}
