// Builds the shipped data with the project's own tools; data/make.sh runs it.
// args: the staging folder (holding py/, pcm/ and selvirix/) and the assets folder.
import com.selvirix.lib.FileLib;
import com.selvirix.lib.FileRandom;

public class Make {
    public static void main(String[] args) {
        String stage = args[0];
        FileRandom.create("汉英词典", stage + "/py/").save(stage + "/selvirix/ce");
        FileRandom.create("普通话", stage + "/pcm/").save(stage + "/selvirix/sound/cn.bin");
        // prints the list that ThreadInit reads, and splits each file into asset parts
        FileLib.zip(stage + "/selvirix", args[1] + "/", stage);
    }
}
