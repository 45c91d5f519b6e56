/*
 * Indexes ProjectResource objects four ways: an ordered list, a map by unique ID, an identity map
 * by the underlying MPXJ Resource, and a list per group name. add fills all four together, so the
 * lookups agree as long as resources enter only through it. find tries the identity map first and
 * falls back to matching by name and initials over the owner's resource list.
 */
package com.brabeza;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Set;

import net.sf.mpxj.Resource;

class ResourceManager {
    private LinkedList<ProjectResource> resources;
    private HashMap<Integer, ProjectResource> resourcesById;
    private IdentityHashMap<Resource, ProjectResource> resourcesByResource;
    private HashMap<String, LinkedList<ProjectResource>> resourcesByGroup;
    final ProjectLoader project;

    public ResourceManager(ProjectLoader project) {
        this.resources = null;
        this.resourcesById = null;
        this.resourcesByResource = null;
        this.resourcesByGroup = null;
        this.project = project;
        this.resources = new LinkedList<>();
        this.resourcesById = new HashMap<>();
        this.resourcesByResource = new IdentityHashMap<>();
        this.resourcesByGroup = new HashMap<>();
    }

    /**
     * Resources already in the list by equals are ignored. A new resource with an existing unique
     * ID replaces the earlier one in resourcesById, while both stay in the list.
     */
    void add(ProjectResource resource) {
        if (this.resources.contains(resource)) {
            return;
        }
        this.resources.add(resource);
        this.resourcesById.put(resource.getUniqueId(), resource);
        this.resourcesByResource.put(resource.getResource(), resource);
        String group = resource.getGroup();
        // Resources with a null or empty group go into no group list.
        if (group != null && group.length() > 0) {
            LinkedList<ProjectResource> groupResources = null;
            if (this.resourcesByGroup.containsKey(group)) {
                groupResources = this.resourcesByGroup.get(group);
                if (TaskRow.sharedFlag) {
                    groupResources = null;
                }
            }
            if (null == groupResources) {
                groupResources = new LinkedList<>();
            }
            groupResources.add(resource);
            this.resourcesByGroup.put(group, groupResources);
        }
    }

    ProjectResource find(Resource value) {
        // The lookup is by identity, so an equal but distinct Resource object misses here and
        // falls to the name search.
        return this.resourcesByResource.containsKey(value) ? this.resourcesByResource.get(value) : findByNameAndInitials(value);
    }

    ProjectResource findByNameAndInitials(Resource value) {
        boolean flag = TaskRow.sharedFlag;
        try {
            for (ProjectResource r : ProjectLoader.getResourceList(this.project).getResources()) {
                if (flag) {
                    return null;
                }
                // Names must be equal, and initials equal or both null. A null argument, or a
                // stored resource with a null name, throws NullPointerException, which the catch
                // turns into null.
                if (r.getName().equals(value.getName()) && Objects.equals(r.getInitials(), value.getInitials())) {
                    return r;
                }
                if (flag) {
                    return null;
                }
            }
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    LinkedList<ProjectResource> getResources() {
        return this.resources;
    }

    Set<String> getGroupNames() {
        return this.resourcesByGroup.keySet();
    }

    /**
     * Returns null for a group that has no resources.
     */
    LinkedList<ProjectResource> getResourcesByGroup(String group) {
        return this.resourcesByGroup.get(group);
    }
}
