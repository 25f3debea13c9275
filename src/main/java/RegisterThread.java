import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

/**
 * Runs behind the waiting page (26): sends the registration SMS to the server's number on the
 * application port, then opens Registration Complete (11), or a message page (25) when the SMS
 * could not be sent.
 */
final class RegisterThread extends Thread {
    private MallCanvas canvas;

    RegisterThread(MallCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        // gotoPage(26) records its page only after starting this thread.
        while (canvas.screenState != 26) {
            MallCanvas.sleepMillis(20);
        }
        // Form items are 0 intro text, 1 name, 2 date of birth and 3 gender.
        String name = ((TextField) canvas.registerForm.get(1)).getString();
        String birthDate = ((TextField) canvas.registerForm.get(2)).getString();
        ChoiceGroup genderGroup = (ChoiceGroup) canvas.registerForm.get(3);
        String userId = MallCanvas.randomCode(50);
        canvas.smsSender.message = "REG:-:" + canvas.getSetting(9) + ":-:" + userId + ":-:" + name + ":-:" + birthDate + ":-:" + genderGroup.getString(genderGroup.getSelectedIndex());
        if (canvas.smsSender.send(canvas.getSetting(2), 1)) {
            canvas.saveSetting(userId, 4);
            canvas.gotoPage(11);
        } else {
            MallCanvas.formTitle = "Registration Failed";
            MallCanvas.formBody = "The registration SMS could not be sent. Please check your network and start the application again.";
            canvas.gotoPage(25);
        }
    }
}
