/*
 * Two-argument fold step over ContextElement values whose behaviour is chosen by the kind byte
 * given at construction. Kind 0 joins element strings with a comma and a space. Kind 1 adds an
 * element to a Source, keeping any Interceptor stored under FieldInfoSet.KEY apart from the rest.
 * Kinds 3 and 4 call plus, and kind 5 counts elements. Kinds 2 and 6, kind 7 with a null
 * accumulator, and any other value return the accumulator or null without using the element.
 */
package unnamed;

public final class CombinerFunction implements BinaryFunction {
    public final byte kind;

    public CombinerFunction(byte arg) {
        this.kind = arg;
    }

    @Override
    public final Object apply(Object arg1, Object arg2) {
        switch(this.kind) {
            case 0:
                String builder = (String)arg1;
                ContextElement joining = (ContextElement)arg2;
                builder.getClass();
                joining.getClass();
                // The first element gives no leading separator: "" and A give "A", then "A" and B
                // give "A, B".
                return builder.length() == 0 ? joining.toString() : (new StringBuilder(builder)).append(", ").append(joining).toString();
            case 1:
                Source out = (Source)arg1;
                ContextElement entry = (ContextElement)arg2;
                Source enchantmentsComponent = entry;
                out.getClass();
                enchantmentsComponent.getClass();
                // Removing any element with the same key first makes entry replace it rather than
                // appear twice.
                Source enchantments = out.minusKey(entry.getKey());
                EmptyContext empty = EmptyContext.INSTANCE;
                // When nothing else remains, the entry alone is the result.
                if(enchantments != empty) {
                    FieldInfoSet interceptorKey = FieldInfoSet.KEY;
                    Interceptor show = (Interceptor)enchantments.get(interceptorKey);
                    Source combined;
                    if(show == null) {
                        combined = new CombinedContext(entry, enchantments);
                    } else {
                        // When an Interceptor is present it is taken out and passed as the first
                        // part, with entry and any other elements wrapped after it.
                        Source rest = enchantments.minusKey(interceptorKey);
                        if(rest == empty) {
                            combined = new CombinedContext(show, enchantmentsComponent);
                        } else {
                            combined = new CombinedContext(show, new CombinedContext(entry, rest));
                        }
                    }

                    enchantmentsComponent = combined;
                }

                return enchantmentsComponent;
            case 2:
                boolean value = ((Boolean)arg1).booleanValue();
                ContextElement reducedEntry = (ContextElement)arg2;
                return Boolean.valueOf(value);
            case 3:
                return ((Source)arg1).plus((ContextElement)arg2);
            case 4:
                return ((Source)arg1).plus((ContextElement)arg2);
            case 5:
                int count = ((Integer)arg1).intValue();
                ContextElement counted = (ContextElement)arg2;
                // The element itself is ignored; each call adds one to the running count.
                return count + 1;
            case 6:
                ContextElement skipped = (ContextElement)arg2;
                return arg1;
            case 7:
                // Kind 7 expects a null accumulator; any other value goes to
                // Checks.failUnexpected. Null is returned in both cases.
                if(arg1 == null) {
                    ContextElement unused = (ContextElement)arg2;
                } else {
                    Checks.failUnexpected();
                }

                return null;
            default:
                // Any kind outside 0 to 7 returns the accumulator unchanged.
                SlotArrays entity = (SlotArrays)arg1;
                ContextElement visited = (ContextElement)arg2;
                return entity;
        }
    }
}
