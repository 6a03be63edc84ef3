package com.gardenor.core.ads.smart.helpers;

import com.smartadserver.android.library.ui.SASAdView;
import com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler;
import com.gardenor.core.ads.smart.interfaces.IEasyCustomSASAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class offering a way to combine several
 * {@link com.gardenor.core.ads.smart.interfaces.EasySASAdClickHandler}s.
 * The first handler that overrides a link stops the chain.
 *
 * @param <T> the type of the ads which can be handled by this click handler.
 */
public class EasyCombiningAdClickHandler<T extends SASAdView & IEasyCustomSASAdView> implements EasySASAdClickHandler<T>
{
    // PRIVATE MEMBERS =================================================================================================
    private List<EasySASAdClickHandler<T>> mClickHandlers;

    // CONSTRUCTORS ====================================================================================================
    public EasyCombiningAdClickHandler()
    {
        mClickHandlers = new ArrayList<>();
    }

    public EasyCombiningAdClickHandler(List<EasySASAdClickHandler<T>> clickHandlers)
    {
        // The list is copied, so later changes to the caller's list do not affect this handler.
        mClickHandlers = new ArrayList<>(clickHandlers);
    }

    // PUBLIC METHODS ==================================================================================================
    public void addClickHandler(EasyCombiningAdClickHandler<T> clickHandler)
    {
        // Only combining handlers can be added here; other handler types must go through the list
        // constructor.
        mClickHandlers.add(clickHandler);
    }

    // IMPLEMENTS EasySASAdClickHandler ================================================================================
    @Override
    public boolean shouldOverrideLink(T adView, String link, boolean openInside)
    {
        // Handlers are asked in insertion order and the first that returns true stops the chain,
        // so later ones never see that click.
        for (EasySASAdClickHandler<T> clickHandler : mClickHandlers)
            if (clickHandler.shouldOverrideLink(adView, link, openInside))
                return true;
        return false;
    }
}
