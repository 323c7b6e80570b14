package dev.evtaro.alicia;

/**
 * Replacement (stubs/) of the alicia command framework, which no registry serves: the base of a
 * command class, whose @Command methods are its sub-commands.
 */
public abstract class BaseCommand {
}
