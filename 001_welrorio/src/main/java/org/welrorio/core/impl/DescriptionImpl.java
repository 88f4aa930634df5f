/*
 * Holds a free-text description whose terms are separated by pipe characters and returns those
 * terms as an array or a duplicate-free set.
 */
package org.welrorio.core.impl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.welrorio.core.Description;

public class DescriptionImpl implements Description {

    private static final long serialVersionUID = 1L;
    
    private String description;
    
    public DescriptionImpl () {
    }
    
    public DescriptionImpl (String description) {
        setDescription(description);
    }
    
    public String getDescription () {
        return this.description;
    }
    
    public void setDescription (String description) {
        this.description = description;
    }
    
    public String[] splitTerms () {
        // The pipe is escaped because split takes a regular expression; "a|b|a" gives [a, b, a],
        // trailing empty terms are dropped, and a null description throws.
        return this.description.split("\\|");
    }

    @Override
    public Set<String> splitTermsAsSet() {
        Set<String> keywordSet = new HashSet<>();
        List<String> keywordList = Arrays.asList(splitTerms());
        // The set removes repeated terms, so "a|b|a" becomes {a, b}.
        keywordSet.addAll(keywordList);
        return keywordSet;
    }

    public String toString(){
        return getDescription();
    }
}
