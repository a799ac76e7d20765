/*
 * Packs three different no-argument actions into one Function0, chosen by switching_field, with
 * first and second holding that action's captured values. Kind 0 hides a shown sheet and then runs
 * a content callback. Kind 1 builds a state list of false flags. Any other kind launches a
 * TextSettingsPanel task in a scope.
 */
package app.seasons;

import engine.core.MutableState2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import async.BuildersKt;
import async.TaskScope;
import functions.Function0;
import lang.Unit;
import snapshots.StateList;

public final class DeferredAction implements Function0 {
    /**
     * 0, 1 or any other value picks the branch in invoke, and the casts of first and second there
     * must match it.
     */
    public final int switching_field;
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke() {
        int i = this.switching_field;
        return switch (i) {
            case 0 -> {
                Function0 content = (Function0) this.first;
                MutableState2 showSheet = (MutableState2) this.second;
                // The callback runs only when the sheet flag was true. The flag is cleared before
                // the call, so a second invoke does nothing until the flag is set again.
                if ((Boolean) showSheet.getValue()) {
                    showSheet.setValue(Boolean.FALSE);
                    content.invoke();
                }
                yield Unit.INSTANCE;
            }
            case 1 -> {
                Iterable entries = (List) this.first;
                List items = (List) this.second;
                StateList flags = new StateList();
                Iterator iterator = entries.iterator();
                // An empty entries list throws NoSuchElementException instead of yielding an empty
                // flag list.
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                Map.Entry entry = (Map.Entry) iterator.next();
                // Each pass reads items.size(), so the count equals items.size() whatever the
                // entries hold. For example, two entries and three items give three false flags.
                Integer maxSize = items.size();
                while (iterator.hasNext()) {
                    Map.Entry nextEntry = (Map.Entry) iterator.next();
                    Integer size = items.size();
                    if (((Comparable) maxSize).compareTo((Object) size) < 0) {
                        maxSize = size;
                    }
                }
                int count = maxSize.intValue();
                ArrayList list = new ArrayList<>(count);
                for (int index = 0; index < count; index++) {
                    list.add(Boolean.FALSE);
                }
                flags.addAll(list);
                yield flags;
            }
            default -> {
                TaskScope scope = (TaskScope) this.first;
                StateList frozen = (StateList) this.second;
                // The frozen state list is handed to the launched TextSettingsPanel, and invoke
                // itself yields Unit.
                BuildersKt.launch(scope, null, null, new TextSettingsPanel(frozen, null), 3);
                yield Unit.INSTANCE;
            }
        };
    }

    public DeferredAction(int i, Object obj, Object obj2) {
        this.switching_field = i;
        this.first = obj;
        this.second = obj2;
    }
}
