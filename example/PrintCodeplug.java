/*
 * Loads the codeplug whose path is the first argument, prints the root's label, name and value,
 * then walks the tree depth first. Each child is printed as key, label, name and value, indented
 * two spaces deeper per level.
 */
import css.core.cplconverter.cpl.model.ConfigWindowDataModel;
import css.core.cplconverter.cpl.model.TreeItem;

import java.util.Map.Entry;

/**
 * Prints the tree of the codeplug named by the argument.
 */
public class PrintCodeplug {

    public static void main(String[] args) throws Exception {
        // Without an argument, args[0] throws ArrayIndexOutOfBoundsException before anything is
        // loaded.
        ConfigWindowDataModel model = new ConfigWindowDataModel.ConfigurationLoader(args[0]).load();
        System.out.println(model.getLabel() + " " + model.getName() + " " + model.getValue());
        print(model, "  ");
    }

    private static void print(TreeItem item, String indent) {
        for (Entry<String, ? extends TreeItem> child : item.getChildItems().entrySet()) {
            TreeItem value = child.getValue();
            System.out.println(indent + child.getKey() + ": " + value.getLabel() + " (" + value.getName() + ") = "
                    + value.getValue());
            print(value, indent + "  ");
        }
    }
}
