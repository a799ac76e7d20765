/*
 * Immutable holder for four long values: a container value and a content value, plus a disabled
 * variant of each. ButtonDefaults.createColors builds instances, and ButtonContentLambda and
 * ThemedContentLambda carry them; equals and hashCode both cover all four fields.
 */
package app.ui4;

import B.E_2;

public final class ButtonColors {

    public final long containerColor;
    public final long contentColor;
    public final long disabledContainerColor;
    public final long disabledContentColor;

    public ButtonColors(long containerColor, long contentColor, long disabledContainerColor, long disabledContentColor) {
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.disabledContainerColor = disabledContainerColor;
        this.disabledContentColor = disabledContentColor;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other){
            return true;
        }
        if(other == null || !(other instanceof ButtonColors)){
            return false;
        }
        ButtonColors other2 = (ButtonColors) other;
        if(!p0.n_2.c(containerColor, other2.containerColor)){
            return false;
        }
        if(!p0.n_2.c(contentColor, other2.contentColor)){
            return false;
        }
        if(!p0.n_2.c(disabledContainerColor, other2.disabledContainerColor)){
            return false;
        }
        if(!p0.n_2.c(disabledContentColor, other2.disabledContentColor)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int c = p0.n_2.h;
        // Starts from containerColor's hash times 31, passes it through two E_2.c calls with
        // contentColor and then disabledContainerColor, and adds disabledContentColor's hash last.
        int result = E_2.c(E_2.c(Long.hashCode(containerColor) * 31, 31, contentColor), 31, disabledContainerColor);
        return Long.hashCode(disabledContentColor) + result;
    }
}
