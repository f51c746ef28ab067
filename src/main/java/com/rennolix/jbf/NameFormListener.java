/*
 * Handles the name form's commands. OK stores the typed name as score:myname, saving it at once,
 * then submits the score for the current menu; any command then returns to the main menu.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import unnamed.ScoreSubmitter;

final class NameFormListener implements CommandListener
{
private final JBMIDlet midlet;
private final TextField nameField;

NameFormListener(JBMIDlet midlet, TextField nameField) {
this.midlet = midlet;
this.nameField = nameField;
}

public final void commandAction(Command command, Displayable displayable) {
// Cancel has type CANCEL and falls through to default, which skips the submit.
switch (command.getCommandType()) {
case Command.OK:
String name = nameField.getString();
GameEngine.getInstance().gameSettings.put("score:myname", name);
new ScoreSubmitter(midlet.menuCanvas.getCurrentMenu()).start();
                   break;
default:
break;
}
midlet.switchToMainMenu();
}
}
